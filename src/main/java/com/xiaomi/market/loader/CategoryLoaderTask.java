/*
 * createConnection asks categoryUrl for the list with base params, and parseResponse turns the
 * JSON into a CategoryResult. mergeResult hands the current and parsed results to
 * resolveCategories, which refreshes the CacheItem cache, reads back the loader's category and
 * schedules saveCategories through CategorySaveRunnable. Both result callbacks log and then reach
 * the parent onResultReady. saveCategories first writes the joined id order and then updates every
 * category row in one provider batch.
 */
package com.xiaomi.market.loader;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.market.data.Chainable;
import com.xiaomi.market.data.MarketDataParser;
import com.xiaomi.market.model.CacheItem;
import com.xiaomi.market.model.Connection;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.util.CategoryUris;
import com.xiaomi.market.util.ListUris;
import com.xiaomi.market.util.MarketUtils;
import com.xiaomi.market.widget.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Network step of CategoryListLoader for the category list. A result replaces the loader's current
 * one only when the cached categories changed.
 */
class CategoryLoaderTask extends NetworkLoader {

    final CategoryListLoader categoryLoader;

    CategoryLoaderTask(CategoryListLoader categoryLoader) {
        super(categoryLoader);
        this.categoryLoader = categoryLoader;
    }

    @Override
    protected Chainable mergeResult(Chainable current, Chainable loaded) {
        // Both arguments must be CategoryResult or null, or the casts throw.
        return this.resolveCategories((CategoryResult) current, (CategoryResult) loaded);
    }

    @Override
    protected void onResultReady(Chainable result) {
        this.onCategoriesReady((CategoryResult) result);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Sends onPostExecute through the same logging path as onResultReady.
        this.onCategoriesReady((CategoryResult) result);
    }

    @Override
    protected void onPreExecute() {
        if (MarketUtils.DEBUG) {
            Log.d("MarketCategoryLoader", "query category from server : begin");
        }

        super.onPreExecute();
    }

    protected void onCategoriesReady(CategoryResult result) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketCategoryLoader", "query category from server : finished");
        }

        // This must call super: this.onResultReady would call back into onCategoriesReady without
        // end.
        super.onResultReady(result);
    }

    @Override
    protected Connection createConnection() {
        Connection connection = new Connection(ApiUrls.categoryUrl);
        connection.setNeedBaseParams(true);
        return connection;
    }

    @Override
    protected CategoryResult parseResponse(JSONObject json) {
        ArrayList list = MarketDataParser.parseCategories(json);
        // An empty parsed list returns null with no error code; only a null list sets -2.
        if (list != null) {
            if (!list.isEmpty()) {
                CategoryResult result = new CategoryResult();
                result.categories = list;
                return result;
            }
        } else {
            this.setErrorCode(-2);
        }

        return null;
    }

    // Returns the cached categories only when they differ from the current result; the server list is saved in the background.
    protected CategoryResult resolveCategories(CategoryResult current, CategoryResult loaded) {
        if (loaded != null) {
            // The result returned below is not the raw server list. It is the items under the
            // loader's categoryId, read back from the cache after this update.
            CacheItem.updateCache(loaded.categories);
            CategoryResult cached = new CategoryResult();
            cached.categories = CacheItem.getItemsByCategory(this.categoryLoader.categoryId);
            // When there is no current result, any successful load counts as a change.
            if (current == null || !this.categoryLoader.sameCategories(current.categories, cached.categories)) {
                // The save uses the full server list, not the filtered cached list, and runs
                // through BackgroundExecutor, not on this call.
                BackgroundExecutor.execute(new CategorySaveRunnable(this, loaded));
                return cached;
            }
        }

        // Null also means nothing changed; LoaderTask.isResultValid rejects null, so the loader
        // keeps its current result.
        return null;
    }

    protected void saveCategories(CategoryResult result) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketCategoryLoader", "update database for category list");
        }

        // An empty list writes nothing, so the stored order and rows stay as they were.
        if (!result.categories.isEmpty()) {
            ArrayList ids = new ArrayList();

            String id;
            // Collects ids in list order. For example, categories with ids "3" and "7" give the
            // string "3,7".
            for (Iterator iterator = result.categories.iterator(); iterator.hasNext(); ids.add(id)) {
                id = ((CacheItem) iterator.next()).mId;
            }

            String joined = TextUtils.join(",", ids);
            ContentValues values = new ContentValues();
            values.put("list", joined);
            this.categoryLoader.mContext.getContentResolver().update(ListUris.categoryListUri, values, null, null);
            ArrayList operations = new ArrayList();

            for (int i = 0; i < result.categories.size(); ++i) {
                // The same ContentValues is reused, so it is cleared here to keep the earlier
                // "list" key out of every category row.
                values.clear();
                CacheItem item = (CacheItem) result.categories.get(i);
                if (MarketUtils.DEBUG) {
                    Log.d("MarketCategoryLoader", "update database for category: " + item.mName);
                }

                values.put("category_id", item.mId);
                values.put("category_parent_id", item.categoryId);
                values.put("name", item.mName);
                values.put("description", item.detailUrl);
                values.put("icon", item.iconUrl);
                values.put("update_time", item.mUpdateTime);
                values.put("category_enum", item.sortOrder);
                ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(
                        Uri.withAppendedPath(CategoryUris.categoryUri, item.mId));
                builder.withValues(values);
                operations.add(builder.build());
            }

            try {
                // Batch failures are only logged; the list update above has already been written
                // and is not undone.
                this.categoryLoader.mContext.getContentResolver().applyBatch("com.example.market.dbcache", operations);
            } catch (RemoteException e) {
                Log.e("MarketCategoryLoader", "update database for category has error" + e.getMessage());
            } catch (OperationApplicationException e) {
                Log.e("MarketCategoryLoader", "update database for category has error" + e.getMessage());
            }
        }

    }
}
