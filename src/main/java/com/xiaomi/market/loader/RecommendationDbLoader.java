/*
 * Database task for the home page app list. It reads every row at the host's appsUri. When
 * combining results, the superclass merge supplies appList, and the host's in-memory result
 * supplies sectionApps and bannerApps. A result is valid whenever appList is non-null, whatever
 * the grid slots hold.
 */
package com.xiaomi.market.loader;

import android.database.Cursor;
import android.util.Log;

import com.xiaomi.market.data.Chainable;
import com.xiaomi.market.db.ColumnProjections;
import com.xiaomi.market.util.MarketUtils;

class RecommendationDbLoader extends CursorListLoader {
    final HomePageLoader homePageLoader;

    RecommendationDbLoader(HomePageLoader host) {
        super(host);
        this.homePageLoader = host;
    }

    @Override
    protected Cursor queryCursor() {
        // Reads the whole table with the app projection; no selection, arguments or sort order are
        // passed.
        return homePageLoader.mContext.getContentResolver().query(
                homePageLoader.appsUri, ColumnProjections.appColumns, null, null, null);
    }

    @Override
    protected Chainable mergeResults(Chainable networkData, Chainable cacheData) {
        return mergeResult((AppListResult) networkData, (AppListResult) cacheData);
    }

    /**
     * Always returns a new ExtendedAppList. If both the superclass merge and homePageLoader.result
     * are null, all three lists stay null, and hasData rejects the result.
     */
    protected AppListResult mergeResult(AppListResult networkData, AppListResult cacheData) {
        ExtendedAppList result = new ExtendedAppList();

        // network data has lowest priority
        AppListResult networkResult = (AppListResult) super.mergeResults(networkData, cacheData);
        // Only appList is taken from the merged network and cache data. Its grid slots are not
        // read.
        if (networkResult != null) {
            result.appList = networkResult.appList;
        }

        // memory cache has highest priority
        if (homePageLoader.result != null) {
            // homePageLoader.result must be an ExtendedAppList here, or the cast throws.
            result.sectionApps = ((ExtendedAppList) homePageLoader.result).sectionApps;
            result.bannerApps = ((ExtendedAppList) homePageLoader.result).bannerApps;
        }

        return result;
    }

    /**
     * The grid slots are not checked here, so a result with only appList still counts as valid.
     */
    protected boolean hasData(AppListResult result) {
        return result != null && result.appList != null;
    }

    @Override
    protected void onResultReady(Chainable result) {
        deliverResult((AppListResult) result);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((AppListResult) result);
    }

    @Override
    protected boolean isResultValid(Chainable result) {
        return hasData((AppListResult) result);
    }

    @Override
    protected void onPreExecute() {
        if (MarketUtils.DEBUG) {
            Log.d("MarketRecommendationLoader", "query recommendation from database : begin");
        }
        super.onPreExecute();
    }

    protected void deliverResult(AppListResult result) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketRecommendationLoader", "query recommendation from database : end");
        }
        // This calls the superclass onResultReady, so the override above is not re-entered.
        super.onResultReady(result);
    }
}
