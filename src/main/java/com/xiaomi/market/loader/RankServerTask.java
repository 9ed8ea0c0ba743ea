/*
 * Loads a ranked app list page by page from the server and stores the order in the database. Each
 * page's connection targets the top list, under the loader's subcategory when one is set. A result
 * not merged with earlier pages is written to the rank row as a comma-separated id list.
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

public class RankServerTask extends ListLoader {
    final RankLoader rankLoader;

    public RankServerTask(RankLoader loader) {
        super(loader);
        rankLoader = loader;
    }

    @Override
    protected void onResultReady(Chainable result) {
        onResultLoaded((AppListResult) result);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResultLoaded((AppListResult) result);
    }

    @Override
    protected void onPreExecute() {
        if (MarketUtils.DEBUG) {
            Log.d("MarketRankLoader",
                    "query app rankInfo from server: begin");
        }
        super.onPreExecute();
    }

    protected void onResultLoaded(AppListResult result) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketRankLoader", "query app rankInfo from server:finished");
        }
        super.onResultReady(result);
    }

    @Override
    protected Connection createConnection(int page) {
        Connection conn;
        // Without a subcategory the plain top-list URL is used; otherwise the id is joined on as a
        // path segment.
        if (TextUtils.isEmpty(rankLoader.subCategoryId)) {
            conn = new Connection(ApiUrls.topListUrl);
        } else {
            conn = new Connection(ApiUrls.topListUrl, rankLoader.subCategoryId);
        }
        conn.setNeedBaseParams(true);
        RequestParams requestParams = new RequestParams(conn);
        requestParams.put("page", "" + page);
        // The stamp is always sent as "0".
        requestParams.put("stamp", "" + 0);
        return conn;
    }

    @Override
    protected void updateDatabase(ArrayList appList, boolean mergeWithPrevious) {
        // Only an unmerged result replaces the stored ranking; merged pages leave the row as it
        // is.
        if (!mergeWithPrevious) {
            if (MarketUtils.DEBUG) {
                Log.d("MarketRankLoader",
                        "update database from rank list");
            }
            // An empty list writes nothing, so the previous ranking stays.
            if (!appList.isEmpty()) {
                ArrayList<String> appIds = new ArrayList<>();
                for (AppInfo info : (ArrayList<AppInfo>) appList) {
                    appIds.add(info.appId);
                }
                // Ids keep list order, e.g. apps a, b, c are stored as "a,b,c" in the list column
                // of the loader's rank URI.
                String rankList = TextUtils.join(",", appIds);
                ContentValues values = new ContentValues();
                values.put("list", rankList);
                rankLoader.mContext.getContentResolver().update(rankLoader.rankUri, values, null, null);
            }
        }
    }
}
