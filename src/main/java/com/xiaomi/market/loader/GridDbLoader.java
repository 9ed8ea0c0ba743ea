/*
 * Database task for the home page recommendation grid. The newUser flag picks both the stored rows
 * to read (position 0 for a new user, 1 otherwise) and the slot that holds them (sectionApps or
 * bannerApps). When combining results, the stored grid fills this mode's slot, and the host's
 * in-memory result supplies appList and the other slot. A result counts as valid only when appList
 * and this mode's slot are both non-null.
 */
package com.xiaomi.market.loader;

import android.database.Cursor;
import android.util.Log;

import com.xiaomi.market.data.Chainable;
import com.xiaomi.market.data.MarketDataParser;
import com.xiaomi.market.db.ColumnProjections;
import com.xiaomi.market.model.FeedItem;
import com.xiaomi.market.util.MarketUtils;

import java.util.ArrayList;

class GridDbLoader extends CursorTask {
    final HomePageLoader homePageLoader;
    private boolean newUser;

    @Override
    protected AppListResult buildResult(Cursor cursor) {
        ArrayList<FeedItem> recommendApps = MarketDataParser.readRecommends(cursor);
        ExtendedAppList extAppList = null;
        if (recommendApps != null && !recommendApps.isEmpty()) {
            // The host's request category is updated only when the stored grid has at least one
            // item.
            homePageLoader.setRequestCategory(recommendApps);
            extAppList = new ExtendedAppList();
            if (newUser) {
                extAppList.sectionApps = recommendApps;
            } else {
                extAppList.bannerApps = recommendApps;
            }
        }
        return extAppList;
    }

    @Override
    protected Cursor queryCursor() {
        // fetch recommend grid list from database
        String position = newUser ? "position=" + 0 : "position=" + 1;
        // The selection is written inline as "position=0" or "position=1", so no selection
        // arguments are passed.
        return homePageLoader.mContext.getContentResolver().query(
                homePageLoader.topicsUri, ColumnProjections.recommendColumns, position, null, null);
    }

    @Override
    protected Chainable mergeResults(Chainable networkData, Chainable cacheData) {
        return mergeResult((AppListResult) networkData, (AppListResult) cacheData);
    }

    /**
     * Always returns a new ExtendedAppList. The networkData argument is not read here. For
     * example, with newUser true, sectionApps comes from the database result, while appList and
     * bannerApps come from homePageLoader.result when that result is non-null.
     */
    protected AppListResult mergeResult(AppListResult networkData, AppListResult cacheData) {
        ExtendedAppList extAppList = new ExtendedAppList();

        // database data has lowest priority
        ExtendedAppList dbResult = (ExtendedAppList) cacheData;
        // A null database result leaves this mode's slot null, which later makes hasData return
        // false.
        if (dbResult != null) {
            if (newUser) {
                extAppList.sectionApps = dbResult.sectionApps;
            } else {
                extAppList.bannerApps = dbResult.bannerApps;
            }
        }

        // memory cache has highest priority
        if (homePageLoader.result != null) {
            // homePageLoader.result must be an ExtendedAppList, or the casts below throw.
            extAppList.appList = ((AppListResult) homePageLoader.result).appList;
            // The memory cache fills the slot this task does not load, so data from both modes is
            // kept together.
            if (newUser) {
                extAppList.bannerApps = ((ExtendedAppList) homePageLoader.result).bannerApps;
            } else {
                extAppList.sectionApps = ((ExtendedAppList) homePageLoader.result).sectionApps;
            }
        }
        return extAppList;
    }

    /**
     * With newUser true, a result that has appList but null sectionApps is rejected. With newUser
     * false, the check is on bannerApps instead.
     */
    protected boolean hasData(AppListResult result) {
        return result != null && result.appList != null && (newUser ?
                ((ExtendedAppList) result).sectionApps != null : ((ExtendedAppList) result).bannerApps != null);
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
            Log.d("MarketRecommendationLoader", "query grid from database : begin");
        }
        super.onPreExecute();
    }

    protected void deliverResult(AppListResult result) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketRecommendationLoader", "query grid from database : end");
        }
        // This calls the superclass onResultReady, so the override above is not called again.
        super.onResultReady(result);
    }

    public GridDbLoader(HomePageLoader host, boolean newUser) {
        super(host);
        this.homePageLoader = host;
        this.newUser = newUser;
    }
}
