/*
 * Database task for the category list loader. It fills the process-wide CacheItem from the
 * category table only while that cache is empty, then answers from the cache with the items for
 * host.categoryId. queryCursor and buildResult both test CacheItem.hasCache(), so once the cache
 * is filled no further query is issued. Both completion callbacks go through deliverCategory,
 * which logs and hands the result to the superclass onResultReady.
 */
package com.xiaomi.market.loader;

import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;

import com.xiaomi.market.data.Chainable;
import com.xiaomi.market.data.MarketDataParser;
import com.xiaomi.market.db.ColumnProjections;
import com.xiaomi.market.model.CacheItem;
import com.xiaomi.market.util.ListUris;
import com.xiaomi.market.util.MarketUtils;

import java.util.ArrayList;

class CategoryDbLoader extends CursorTask {
    final CategoryListLoader host;

    CategoryDbLoader(CategoryListLoader target) {
        super(target);
        host = target;
    }

    @Override
    protected CategoryResult buildResult(Cursor cursor) {
        // Only the first load parses the cursor into categories. After that, every later lookup
        // comes from memory.
        if (!CacheItem.hasCache()) {
            ArrayList categories = MarketDataParser.readCategories(cursor);
            CacheItem.updateCache(categories);
        }

        CategoryResult categoryResult = null;
        ArrayList appList = CacheItem.getItemsByCategory(host.categoryId);
        // A null or empty item list yields a null result, not an empty CategoryResult.
        if (appList != null && !appList.isEmpty()) {
            categoryResult = new CategoryResult();
            categoryResult.categories = appList;
        }
        return categoryResult;
    }

    @Override
    protected Cursor queryCursor() {
        // just query category once when no cache data
        if (!CacheItem.hasCache()) {
            // Reads every row of the category list with the category projection; no selection,
            // arguments or sort order are passed.
            ContentResolver cr = host.mContext.getContentResolver();
            return cr.query(ListUris.categoryListUri, ColumnProjections.categoryColumns, null, null, null);
        } else {
            // A null cursor here means no database query is made.
            return null;
        }
    }

    @Override
    protected void onPreExecute() {
        if (MarketUtils.DEBUG) {
            Log.d("MarketCategoryLoader", "query category from database : begin");
        }
        super.onPreExecute();
    }

    @Override
    protected void onResultReady(Chainable result) {
        deliverCategory((CategoryResult) result);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverCategory((CategoryResult) result);
    }

    protected void deliverCategory(CategoryResult result) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketCategoryLoader", "query category from database : finished");
        }
        // This calls the superclass onResultReady, so the override above is not re-entered.
        super.onResultReady(result);
    }
}
