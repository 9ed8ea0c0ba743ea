/*
 * Reads a category's hot-rank apps from the local database. queryCursor queries the owning
 * CategoryAppLoader's categoryUri, and the parent turns the rows into an AppListResult. Both
 * completion paths pass through onResultLoaded, which logs in debug builds and forwards the
 * result.
 */
package com.xiaomi.market.loader;

import android.database.Cursor;
import android.util.Log;

import com.xiaomi.market.data.Chainable;
import com.xiaomi.market.db.ColumnProjections;
import com.xiaomi.market.util.MarketUtils;

class HotRankCursorLoader extends CursorListLoader {
    final CategoryAppLoader categoryAppLoader;
    HotRankCursorLoader(CategoryAppLoader loader) {
        super(loader);
        categoryAppLoader = loader;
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
            Log.d("MarketHotRankLoader",
                    "query hot rank category app from database : begin");
        }
        super.onPreExecute();
    }

    protected void onResultLoaded(AppListResult result) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketHotRankLoader",
                    "query hot rank category app from database : finished");
        }
        // Calls the parent's onResultReady rather than this class's override, which would loop
        // back here.
        super.onResultReady(result);
    }

    @Override
    protected Cursor queryCursor() {
        // No selection, arguments or sort order are given, so every row under the URI is read in
        // the provider's default order.
        return categoryAppLoader.mContext.getContentResolver().query(categoryAppLoader.categoryUri, ColumnProjections.appColumns,
                null, null, null);
    }

}
