/*
 * Runs MarketDataParser over server responses fetched through Connection, over inline JSON, over a
 * two-step external search and over a MatrixCursor. The tests assert on the values the parser
 * stores in each AppInfo field, whatever the field's name. A @Rule, not a class rule, gives each
 * test its own server, so the static AppInfo state is set up per test from that server's address.
 */
package com.xiaomi.market.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import com.xiaomi.market.TestMarketApp;
import com.xiaomi.market.db.ColumnProjections;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.AppSummary;
import com.xiaomi.market.model.CacheItem;
import com.xiaomi.market.model.Connection;
import com.xiaomi.market.model.Connection.NetworkError;
import com.xiaomi.market.model.FeedItem;
import com.xiaomi.market.model.RequestParams;
import com.xiaomi.market.util.ApiUrls;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MarketDataParserTest {
    @Rule
    public final TestMarketApp.StandInServer standIn = new TestMarketApp.StandInServer();

    /**
     * The parameters come in name/value pairs and are attached to the connection before the
     * request; the request must return OK, and the parsed JSON is returned.
     */
    private JSONObject get(String url, String... params) {
        Connection conn = new Connection(url);
        RequestParams requestParams = new RequestParams(conn);
        for (int i = 0; i < params.length; i += 2) {
            requestParams.put(params[i], params[i + 1]);
        }
        assertEquals(NetworkError.OK, conn.requestJson());
        return conn.getResponse();
    }

    @Test
    public void appsAreReadByMeaningAndInterned() {
        ArrayList<AppInfo> apps = MarketDataParser.parseGoogleApps(get(ApiUrls.featuredUrl, "page", "1"));
        AppInfo solitaire = apps.get(1);
        assertEquals("com.example.solitaire", solitaire.packageName);
        // The parser fills fields with values that do not match their names: icon gets "1.99",
        // developerId the icon path, permissionText the apk path, permissions the category list
        // and images the screenshots.
        assertEquals("1.99", solitaire.icon);
        assertEquals("icon/solitaire.png", solitaire.developerId);
        assertEquals("apk/solitaire.apk", solitaire.permissionText);
        assertEquals(Arrays.asList("Games"), solitaire.permissions);
        assertEquals(Arrays.asList("shot/solitaire-1.png", "shot/solitaire-2.png"), solitaire.images);
        // Parsing also sets the static AppInfo.HOST, the server address with /mfc/download
        // appended.
        assertEquals(standIn.server.address() + "/mfc/download", AppInfo.HOST);
        // Parsed apps are interned by id, so findById returns the same object, not a copy.
        assertSame(solitaire, AppInfo.findById(solitaire.appId));
    }

    @Test
    public void aNewVersionBringsItsDiffSize() throws Exception {
        MarketDataParser.parseGoogleApps(new JSONObject("{apps:[{app_id:'9',version_code:1,diff_size:500}]}"));
        // Parsing app_id 9 a second time updates the interned object: the version goes from 1 to 2
        // and diff_size 300 lands in flags.
        AppInfo app = (AppInfo) MarketDataParser.parseGoogleApps(
                new JSONObject("{apps:[{app_id:'9',version_code:2,diff_size:300}]}")).get(0);
        assertEquals(2, app.versionCode);
        assertEquals(300, app.flags);
    }

    @Test
    public void updateInfoFollowsTheVersionCodesSent() {
        // The server compares the sent version codes: notes at 10 and chess at 99 get no update,
        // and org.unknown comes back as an invalid package.
        JSONObject answer = get(ApiUrls.updateInfoV2Url, "packageName", "com.example.notes,com.example.chess,org.unknown",
                "versionCode", "10,99,1");
        ArrayList<AppInfo> updates = MarketDataParser.parseGoogleApps(answer);
        assertEquals(0, updates.size());
        assertEquals(Arrays.asList("org.unknown"), MarketDataParser.parseInvalidPackages(answer));
        // Notes sent at 9 is below the catalogue's version, so it comes back as an update.
        updates = MarketDataParser.parseGoogleApps(get(ApiUrls.updateInfoV2Url, "packageName", "com.example.notes", "versionCode", "9"));
        assertEquals("com.example.notes", updates.get(0).packageName);
    }

    @Test
    public void commentsCategoriesAndGridItems() {
        ArrayList<AppSummary> comments = MarketDataParser.parseComments(get(Connection.buildUrl(ApiUrls.commentListUrl, "101")));
        assertEquals(2, comments.size());
        // The comment text is stored in downloadUrl and "10002" in versionName.
        assertEquals("Needs sync.", comments.get(0).downloadUrl);
        assertEquals("10002", comments.get(0).versionName);

        // Categories come back as a raw list; the category at index 3 has id "2", and the one at
        // index 1 has sort order "1".
        ArrayList categories = MarketDataParser.parseCategories(get(ApiUrls.categoryUrl));
        CacheItem puzzles = (CacheItem) categories.get(3);
        assertEquals("2", puzzles.categoryId);
        assertEquals("1", ((CacheItem) categories.get(1)).sortOrder);

        ArrayList<FeedItem> grid = MarketDataParser.parseRecommendGrid(get(ApiUrls.topFeaturedTopUrl));
        assertEquals("201", grid.get(0).actionUrl);
        // The grid's first item spans two columns and holds child apps, the second of which is
        // 104.
        assertEquals(2, grid.get(0).spanX);
        assertEquals("104", grid.get(0).children.get(1).appId);
    }

    @Test
    public void externalSearchInTwoSteps() {
        Connection first = new Connection("http://m.baidu.com/api");
        first.setUseGet(true);
        assertEquals(NetworkError.OK, first.executeExternal());
        // The first response yields the URL for the second request, which then takes its word, pn
        // and rn parameters; found ids carry a prefix, as in "baidu-104".
        Connection second = new Connection(MarketDataParser.parseBaiduSearchUrl(first.getExternalResponse()));
        new RequestParams(second).put("word", "chess").put("pn", "0").put("rn", "10");
        assertEquals(NetworkError.OK, second.executeExternal());
        ArrayList<AppInfo> found = MarketDataParser.parseBaiduAppList(second.getExternalResponse());
        assertEquals("baidu-104", found.get(0).appId);
        assertTrue(found.get(0).developerId.startsWith("baiduurl-http"));
    }

    @Test
    public void cursorRowsInProjectionOrder() {
        MatrixCursor cursor = new MatrixCursor(ColumnProjections.appColumns);
        // Values follow the order of ColumnProjections.appColumns; the seventh column lands in
        // developerId, and the last, "1,2", is split into reviews.
        cursor.addRow(new Object[] {"301", "com.example.maps", "Maps", 3, "3.0", "Dev", "icon/maps.png", 4.5, "", 1000,
                5L, "Map app", "", "600", 10, "", 0, "Tools", "map,travel", "shot/m.png", "1,2"});
        ArrayList<AppInfo> apps = MarketDataParser.readAppList(cursor);
        assertEquals("icon/maps.png", apps.get(0).developerId);
        assertEquals(Arrays.asList("1", "2"), apps.get(0).reviews);
        // readAppList closes the cursor it is given and returns null for a null cursor.
        assertTrue(cursor.isClosed());
        assertNull(MarketDataParser.readAppList(null));
    }
}
