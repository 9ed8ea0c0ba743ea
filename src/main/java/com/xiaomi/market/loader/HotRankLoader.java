/*
 * Network task that fetches one page of a category's ranked app list and stores the returned app
 * ids. Requests go to the category ranking URL with owner.categoryId. After a fresh network load,
 * updateDatabase writes the ids as one comma-joined string to owner.categoryUri. Both completion
 * callbacks log and pass the result to the superclass onResultReady.
 */
package com.xiaomi.market.loader;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.market.data.Chainable;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.Connection;
import com.xiaomi.market.model.RequestParams;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.util.MarketUtils;

import java.util.ArrayList;
import java.util.Objects;

class HotRankLoader extends ListLoader {
    final CategoryAppLoader owner;

    HotRankLoader(CategoryAppLoader parentLoader) {
        super(parentLoader);
        this.owner = parentLoader;
    }

    @Override
    protected void onResultReady(Chainable data) {
        deliverResult((AppListResult) data);
    }

    @Override
    protected void onPreExecute() {
        if (MarketUtils.DEBUG) {
            Log.d("MarketHotRankLoader", "query hot rank category app from server : begin");
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((AppListResult) result);
    }

    protected void deliverResult(AppListResult result) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketHotRankLoader", "query hot rank category app from server : finished");
        }
        super.onResultReady(result);
    }

    @Override
    protected Connection createConnection(int page) {
        // The category id is passed with the ranking URL, and base parameters are requested.
        Connection connection = new Connection(ApiUrls.topListCategoryUrl, owner.categoryId);
        connection.setNeedBaseParams(true);
        // The request parameters are set through a RequestParams built on the connection, and only
        // the connection is returned. For page 2 they are stamp=0 and page=2.
        RequestParams params = new RequestParams(Objects.requireNonNull(connection));
        params.put("stamp", "0");
        params.put("page", "" + page);
        return connection;
    }

    @Override
    protected void updateDatabase(ArrayList apps, boolean fromCache) {
        // Data that came from the cache is not written back. Only a network load updates the
        // stored list.
        if (!fromCache) {
            if (MarketUtils.DEBUG) {
                Log.d("MarketHotRankLoader", "update database for hot rank category app list");
            }

            // An empty list leaves the stored list as it was.
            if (!apps.isEmpty()) {
                ArrayList<String> appIds = new ArrayList<>();
                for (AppInfo appInfo : (ArrayList<AppInfo>) apps) {
                    appIds.add(appInfo.appId);
                }
                // For example, apps with ids 12 and 34 are stored as the list value "12,34" in the
                // row at categoryUri.
                String appList = TextUtils.join(",", appIds);
                ContentValues cv = new ContentValues();
                cv.put("list", appList);
                owner.mContext.getContentResolver().update(owner.categoryUri, cv, null, null);
            }
        }
    }
}
