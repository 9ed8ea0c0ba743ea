/*
 * Loads pages of the hot featured app list from the server through ListLoader, logging the start
 * and end of each query in debug mode. Both inherited result callbacks cast the result and route
 * it into onResultReady(AppListResult), which logs and then hands it to the parent. Loaded apps
 * are not written to any database here.
 */
package com.xiaomi.market.ui;

import android.util.Log;

import com.xiaomi.market.data.Chainable;
import com.xiaomi.market.loader.AppListResult;
import com.xiaomi.market.loader.ListLoader;
import com.xiaomi.market.model.Connection;
import com.xiaomi.market.model.RequestParams;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.util.MarketUtils;

import java.util.ArrayList;

public class HotAppLoader extends ListLoader {
    /**
     * Holds the same loader that is also passed to the superclass.
     */
    final ReferenceLoader referenceLoader;

    public HotAppLoader(ReferenceLoader loader) {
        super(loader);
        this.referenceLoader = loader;
    }

    @Override
    protected void onResultReady(Chainable result) {
        this.onResultReady((AppListResult)result);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onResultReady((AppListResult)result);
    }

    protected void onPreExecute() {
        if(MarketUtils.DEBUG) {
            Log.d("MarketHotAppLoader", "query hot app list from server: begin");
        }

        super.onPreExecute();
    }

    protected void onResultReady(AppListResult result) {
        if(MarketUtils.DEBUG) {
            Log.d("MarketHotAppLoader", "query hot app list from server: finished");
        }

        super.onResultReady(result);
    }

    protected Connection createConnection(int page) {
        Connection connection = new Connection(ApiUrls.hotFeaturedUrl);
        // Every request asks for a session; stamp is always "0", and the page goes out as a
        // decimal string, so page 3 becomes "3".
        connection.setNeedSession(true);
        RequestParams params = new RequestParams(connection);
        params.put("stamp", "0");
        params.put("page", "" + page);
        return connection;
    }

    /**
     * Does nothing with the apps or the refresh flag.
     */
    protected void updateDatabase(ArrayList apps, boolean refresh) {
    }
}
