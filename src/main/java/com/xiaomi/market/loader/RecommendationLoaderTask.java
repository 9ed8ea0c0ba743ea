/*
 * Network step of HomePageLoader for the recommended app list. createConnection builds the
 * featured request, with or without the sub-category. mergeResults wraps the merged list in an
 * ExtendedAppList that keeps the grid lists of the loader's current result, and hasValidResult
 * accepts only results that carry a list. updateDatabase stores the id order under appsUri, and
 * both result callbacks log before the parent onResultReady.
 */
package com.xiaomi.market.loader;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.Connection;
import com.xiaomi.market.model.RequestParams;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.util.MarketUtils;
import com.xiaomi.market.data.Chainable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

class RecommendationLoaderTask extends ListLoader {

    final HomePageLoader homePageLoader;

    RecommendationLoaderTask(HomePageLoader homePageLoader) {
        super(homePageLoader);
        this.homePageLoader = homePageLoader;
    }

    @Override
    protected Chainable mergeResult(Chainable current, Chainable loaded) {
        // Both arguments must be AppListResult or null, or the casts throw.
        return this.mergeResults((AppListResult) current, (AppListResult) loaded);
    }

    @Override
    protected void onResultReady(Chainable result) {
        this.onResultLoaded((AppListResult) result);
    }

    @Override
    protected boolean isResultValid(Chainable result) {
        // An ExtendedAppList with a null appList, which mergeResults returns when the parent merge
        // gives null, is rejected here, so the loader keeps its current result.
        return this.hasValidResult((AppListResult) result);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onResultLoaded((AppListResult) result);
    }

    @Override
    protected void onPreExecute() {
        if (MarketUtils.DEBUG) {
            Log.d("MarketRecommendationLoader", "query recommendation from server : begin");
        }

        super.onPreExecute();
    }

    protected void onResultLoaded(AppListResult result) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketRecommendationLoader", "query recommendation from server : end");
        }

        // This must call super: this.onResultReady would return to onResultLoaded without end.
        super.onResultReady(result);
    }

    @Override
    protected Connection createConnection(int page) {
        Connection connection;
        // An empty id requests featuredUrl alone; any other id is joined onto it.
        if (TextUtils.isEmpty(this.homePageLoader.subCategoryId)) {
            connection = new Connection(ApiUrls.featuredUrl);
        } else {
            connection = new Connection(ApiUrls.featuredUrl,
                    this.homePageLoader.subCategoryId);
        }
        connection.setNeedBaseParams(true);
        RequestParams requestParams = new RequestParams(Objects.requireNonNull(connection));
        requestParams.put("stamp", "0");
        // For example, page 0 is put as "0"; stamp is always "0".
        requestParams.put("page", "" + page);
        return connection;
    }

    @Override
    protected void updateDatabase(ArrayList apps, boolean appended) {
        // Only a fresh, non-appended list replaces the stored order; an empty list leaves it
        // unchanged.
        if (!appended) {
            if (MarketUtils.DEBUG) {
                Log.d("MarketRecommendationLoader", "update database for recommendation list");
            }

            if (!apps.isEmpty()) {
                ArrayList ids = new ArrayList();

                String id;
                for (Iterator iterator = apps.iterator(); iterator.hasNext(); ids.add(id)) {
                    id = ((AppInfo) iterator.next()).appId;
                }

                String joined = TextUtils.join(",", ids);
                ContentValues values = new ContentValues();
                values.put("list", joined);
                // Ids are stored comma-joined in list order under appsUri, so the database step
                // can rebuild the same order.
                this.homePageLoader.mContext.getContentResolver().update(this.homePageLoader.appsUri, values, null, null);
            }
        }

    }

    // Keeps the section and banner lists of the loader's current result next to the merged app list.
    @Override
    protected AppListResult mergeResults(AppListResult current, AppListResult loaded) {
        ExtendedAppList extended = new ExtendedAppList();
        AppListResult merged = super.mergeResults(current, loaded);
        if (merged != null) {
            // If the parent merge gives null, appList stays null and hasValidResult rejects the
            // result.
            extended.appList = merged.appList;
        }

        // Precondition: any result already on the loader is an ExtendedAppList, or the cast throws
        // ClassCastException.
        if (this.homePageLoader.result != null) {
            extended.sectionApps = ((ExtendedAppList) this.homePageLoader.result).sectionApps;
            extended.bannerApps = ((ExtendedAppList) this.homePageLoader.result).bannerApps;
        }

        return extended;
    }

    protected boolean hasValidResult(AppListResult result) {
        return result != null && result.appList != null;
    }
}
