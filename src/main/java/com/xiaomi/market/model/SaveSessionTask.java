/*
 * Registers a session with the server in the background and, on success, records the device info
 * hash and the session id in the default shared preferences.
 */
package com.xiaomi.market.model;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.xiaomi.market.MarketApp;
import com.xiaomi.market.util.DeviceInfo;

class SaveSessionTask
    implements Runnable
{
    final SessionManager connection;
    final String sessionId;

    SaveSessionTask(SessionManager sessionmanager, String sessionId)
    {
        connection = sessionmanager;
        this.sessionId = sessionId;
    }

    @Override
    public void run()
    {
        String info = connection.buildShortInfo();
        // Nothing is sent or saved when no short info is available.
        if (TextUtils.isEmpty(info))
        {
            return;
        }
        info = (new StringBuilder()).append(info).append("&sessionId=").append(sessionId).toString();
        if (connection.requestSession(info) == Connection.NetworkError.OK)
        {
            // Stores the manager's mSessionId as read after the request, not the sessionId field;
            // commit writes synchronously.
            PreferenceManager.getDefaultSharedPreferences(MarketApp.getAppContext()).edit().putString("last_client_hash", DeviceInfo.getDeviceInfoHash()).putString("last_session", connection.mSessionId).commit();
        }
    }
}
