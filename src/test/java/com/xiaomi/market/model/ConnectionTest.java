/*
 * Checks Connection.requestJson against the standIn test server. A session request sends its
 * session and stores it, a stopped server yields NETWORK_ERROR, and an answer that is not JSON
 * yields RESULT_ERROR.
 */
package com.xiaomi.market.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.PreferenceManager;

import com.xiaomi.market.TestMarketApp;
import com.xiaomi.market.model.Connection.NetworkError;
import com.xiaomi.market.util.ApiUrls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    @Rule
    public final TestMarketApp.StandInServer standIn = new TestMarketApp.StandInServer();

    @Test
    public void sessionIsObtainedFromUserDeviceAndSent() {
        Connection conn = new Connection(ApiUrls.hotFeaturedUrl);
        // With needSession set, the session id held by Connection.sessionManager must also appear
        // in the request params and under last_session in the default preferences.
        conn.setNeedSession(true);
        new RequestParams(conn).put("page", "0");

        assertEquals(NetworkError.OK, conn.requestJson());
        String session = Connection.sessionManager.mSessionId;
        assertFalse(session.isEmpty());
        assertEquals(session, conn.requestParams.getParams().get("session"));
        assertEquals(session, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("last_session", ""));
    }

    @Test
    public void unreachableServerIsNetworkError() {
        standIn.server.stop();
        assertEquals(NetworkError.NETWORK_ERROR, new Connection(ApiUrls.categoryUrl).requestJson());
    }

    @Test
    public void answerThatIsNotJsonIsResultError() {
        // An image URL is served, so a body arrives but does not parse as JSON.
        Connection conn = new Connection(MarketImage.getImage("icon/notes.png").getUrl());
        assertEquals(NetworkError.RESULT_ERROR, conn.requestJson());
    }
}
