/*
 * Network task for the home page recommendation grid. newUser selects the top or bottom featured
 * URL and the slot for the parsed items: sectionApps for a new user, bannerApps otherwise. When
 * merging, the server grid fills this mode's slot, and the host's in-memory result fills appList
 * and the other slot. A non-null server result is also saved on a background executor.
 * saveToDatabase swaps the stored rows for one position in a single content provider batch.
 */
package com.xiaomi.market.loader;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.market.data.Chainable;
import com.xiaomi.market.data.MarketDataParser;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.Connection;
import com.xiaomi.market.model.FeedItem;
import com.xiaomi.market.model.RequestParams;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.MarketUtils;
import com.xiaomi.market.widget.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

class RecommendationServerLoader extends NetworkLoader {
    final HomePageLoader homePageLoader;
    boolean newUser;

    public RecommendationServerLoader(HomePageLoader host, boolean newUser) {
        super(host);
        this.newUser = newUser;
        this.homePageLoader = host;
    }

    @Override
    protected Connection createConnection() {
        Connection connection;
        // There are four URL choices. The top or bottom featured URL is chosen by newUser, and
        // homePageLoader.subCategoryId is appended when it is non-empty.
        if (newUser) {
            if (TextUtils.isEmpty(homePageLoader.subCategoryId)) {
                connection = new Connection(ApiUrls.topFeaturedTopUrl);
                // The newUser request parameter is added only for a new user with no subcategory.
                // Its value is DeviceInfo.isNewInstall.
                new RequestParams(Objects.requireNonNull(connection)).putBoolean("newUser", DeviceInfo.isNewInstall);
            } else {
                connection = new Connection(ApiUrls.topFeaturedTopUrl, homePageLoader.subCategoryId);
            }
        } else {
            if (TextUtils.isEmpty(homePageLoader.subCategoryId)) {
                connection = new Connection(ApiUrls.topFeaturedBottomUrl);
            } else {
                connection = new Connection(ApiUrls.topFeaturedBottomUrl, homePageLoader.subCategoryId);
            }
        }
        // Base parameters are requested for all four URL choices.
        connection.setNeedBaseParams(true);
        return connection;
    }

    @Override
    protected AppListResult parseResponse(JSONObject json) {
        ArrayList<FeedItem> apps = MarketDataParser.parseRecommendGrid(json);
        ExtendedAppList extAppList = null;
        // A null parse sets error code -2 and returns null. An empty list still produces a result
        // and updates the request category.
        if (apps != null) {
            homePageLoader.setRequestCategory(apps);
            extAppList = new ExtendedAppList();
            if (newUser) {
                extAppList.sectionApps = apps;
            } else {
                extAppList.bannerApps = apps;
            }
        } else {
            setErrorCode(-2);
        }
        return extAppList;
    }

    @Override
    protected Chainable mergeResult(Chainable oldResult, Chainable newResult) {
        return mergeResult((AppListResult) oldResult, (AppListResult) newResult);
    }

    /**
     * Always returns a new ExtendedAppList. For example, with newUser false, bannerApps comes from
     * the server result, while appList and sectionApps come from homePageLoader.result when that
     * result is non-null.
     */
    protected AppListResult mergeResult(AppListResult oldResult, AppListResult newResult) {
        ExtendedAppList extAppList = new ExtendedAppList();

        // copy data from network
        ExtendedAppList serverResult = (ExtendedAppList) newResult;
        if (serverResult != null) {
            if (newUser) {
                extAppList.sectionApps = serverResult.sectionApps;
            } else {
                extAppList.bannerApps = serverResult.bannerApps;
            }
        }

        // copy data from cache result
        if (homePageLoader.result != null) {
            extAppList.appList = ((AppListResult) homePageLoader.result).appList;
            if (newUser) {
                extAppList.bannerApps = ((ExtendedAppList) homePageLoader.result).bannerApps;
            } else {
                extAppList.sectionApps = ((ExtendedAppList) homePageLoader.result).sectionApps;
            }
        }

        // The save is scheduled only when the server returned a grid, and it runs off the calling
        // thread through BackgroundExecutor.
        if (serverResult != null) {
            BackgroundExecutor.execute(new GridSaveRunnable(this, serverResult));
        }
        return extAppList;
    }

    /**
     * appList is required, and so is this mode's slot: sectionApps for a new user, bannerApps
     * otherwise.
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
            Log.d("MarketRecommendationLoader", "query grid from server : begin");
        }
        super.onPreExecute();
    }

    protected void deliverResult(AppListResult result) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketRecommendationLoader", "query grid from server : end");
        }
        // This calls the superclass onResultReady, so the override above is not called again.
        super.onResultReady(result);
    }

    /**
     * Builds one batch: a delete of all rows at the given position, then one insert per feed item
     * at that same position. The delete is added first, so rows from the previous grid at that
     * position are removed before the new items are inserted. Failures of the batch are logged and
     * not rethrown.
     */
    void saveToDatabase(ArrayList<FeedItem> apps, int position) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketRecommendationLoader", "update database for recommend grid");
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        // delete old recommend apps
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(homePageLoader.topicsUri);
        // The position is bound as a selection argument, not concatenated into the selection
        // string.
        builder.withSelection("position=?", new String[]{String.valueOf(position)});
        ops.add(builder.build());

        // add new recommend apps
        ContentValues cv = new ContentValues();
        ArrayList<String> appIds = new ArrayList<>();
        for (FeedItem feedItem : apps) {
            cv.clear();
            cv.put("title", feedItem.title);
            cv.put("description", feedItem.description);
            cv.put("info", feedItem.info);
            cv.put("image", feedItem.imageUrl);
            cv.put("type", feedItem.type);
            cv.put("item_id", feedItem.actionUrl);
            cv.put("width_count", feedItem.spanX);
            cv.put("height_count", feedItem.spanY);
            cv.put("effect", feedItem.status);
            cv.put("update_time", feedItem.timestamp);
            cv.put("position", position);
            cv.put("priority", feedItem.priority);

            // The child app ids are joined with commas into the extra column, so children with ids
            // 7 and 9 are stored as "7,9".
            appIds.clear();
            for (AppInfo appInfo : feedItem.children) {
                appIds.add(appInfo.appId);
            }
            cv.put("extra", TextUtils.join(",", appIds));

            builder = ContentProviderOperation.newInsert(homePageLoader.topicsUri);
            builder.withValues(cv);
            ops.add(builder.build());
        }

        try {
            // The batch goes to the provider registered under this authority, and every operation
            // targets homePageLoader.topicsUri.
            homePageLoader.mContext.getContentResolver().applyBatch("com.example.market.dbcache", ops);
        } catch (RemoteException ex) {
            Log.e("MarketRecommendationLoader", "update database for recommend grid has error" + ex.getMessage());
        } catch (OperationApplicationException ex) {
            Log.e("MarketRecommendationLoader", "update database for recommend grid has error" + ex.getMessage());
        }
    }
}
