/*
 * Queries the category's recommended apps from the content provider at the owning loader's uri,
 * using the app column projection. Both completion paths, onPostExecute and onResultReady, go
 * through deliverResult, which logs in debug builds and then passes the result to the parent's
 * onResultReady.
 */
package com.xiaomi.market.ui;

import android.database.Cursor;
import android.util.Log;

import com.xiaomi.market.data.Chainable;
import com.xiaomi.market.db.ColumnProjections;
import com.xiaomi.market.loader.AppListResult;
import com.xiaomi.market.loader.CursorListLoader;
import com.xiaomi.market.util.MarketUtils;

class CategoryRecommendDbLoader extends CursorListLoader {
    final CategoryLoader owner;

    CategoryRecommendDbLoader(CategoryLoader categoryLoader) {
        super(categoryLoader);
        this.owner = categoryLoader;
    }

    @Override
    protected Cursor queryCursor() {
        // No selection, arguments or sort order are given, so every row under the URI comes back
        // in the provider's default order.
        return this.owner.mContext.getContentResolver().query(this.owner.uri, ColumnProjections.appColumns, null, null, null);
    }

    protected void deliverResult(AppListResult appListResult) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketCategoryRecommendLoader", "query category recommend app from database : finished");
        }
        super.onResultReady(appListResult);
    }

    @Override
    protected void onPreExecute() {
        if (MarketUtils.DEBUG) {
            Log.d("MarketCategoryRecommendLoader", "query category recommend app from database : begin");
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((AppListResult) result);
    }

    @Override
    protected void onResultReady(Chainable result) {
        deliverResult((AppListResult) result);
    }
}
