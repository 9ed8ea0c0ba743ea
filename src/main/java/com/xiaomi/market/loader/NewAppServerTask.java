/*
 * Requests the new apps of the loader's categoryId from the server one page at a time, and stores
 * the id order of a non-appended list in the database. createConnection builds the paged request,
 * and both result callbacks log and then pass to the parent onResultReady.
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
import java.util.Iterator;
import java.util.Objects;

/**
 * Network step of NewAppLoader. It loads the new apps of one category, one page at a time.
 */
class NewAppServerTask extends ListLoader {

    final NewAppLoader newAppLoader;

    NewAppServerTask(NewAppLoader newAppLoader) {
        super(newAppLoader);
        this.newAppLoader = newAppLoader;
    }

    @Override
    protected void onResultReady(Chainable result) {
        this.onResultLoaded((AppListResult) result);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onResultLoaded((AppListResult) result);
    }

    @Override
    protected void onPreExecute() {
        if (MarketUtils.DEBUG) {
            Log.d("MarketNewAppLoader", "query new online category app from server : begin");
        }

        super.onPreExecute();
    }

    protected void onResultLoaded(AppListResult result) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketNewAppLoader", "query new online category app from server : finished");
        }

        // This must call super: this.onResultReady would return to onResultLoaded without end.
        super.onResultReady(result);
    }

    @Override
    protected Connection createConnection(int page) {
        Connection connection = new Connection(ApiUrls.updateListCategoryUrl, this.newAppLoader.categoryId);
        connection.setNeedBaseParams(true);
        // stamp is always "0", and page is put as its decimal text; for example, page 2 gives "2".
        RequestParams requestParams = new RequestParams(Objects.requireNonNull(connection));
        requestParams.put("stamp", "0");
        requestParams.put("page", "" + page);
        return connection;
    }

    @Override
    protected void updateDatabase(ArrayList apps, boolean appended) {
        // Appended pages leave the database alone; only a fresh list replaces the stored order.
        if (!appended) {
            if (MarketUtils.DEBUG) {
                Log.d("MarketNewAppLoader", "update database for new online category app list");
            }

            // An empty list keeps the old stored order.
            if (!apps.isEmpty()) {
                ArrayList ids = new ArrayList();

                String id;
                for (Iterator iterator = apps.iterator(); iterator.hasNext(); ids.add(id)) {
                    id = ((AppInfo) iterator.next()).appId;
                }

                // For example, ids "12" and "40" become "12,40", which is written to the list
                // column at contentUri.
                String joined = TextUtils.join(",", ids);
                ContentValues values = new ContentValues();
                values.put("list", joined);
                this.newAppLoader.mContext.getContentResolver().update(this.newAppLoader.contentUri, values, null, null);
            }
        }

    }
}
