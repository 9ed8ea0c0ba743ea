/*
 * Network step for one recommendation subject's apps. createConnection asks for a page of the
 * sub-category's subject, and parseResponse builds a RecommendSubjectResult carrying the subject's
 * description. Both completion paths log in debug builds before forwarding the result.
 * mergeResults returns only the current result, so there is no appending, no duplicate check, no
 * database write and no change to hasMore.
 */
package com.xiaomi.market.loader;

import android.util.Log;

import com.xiaomi.market.data.Chainable;
import com.xiaomi.market.data.MarketDataParser;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.Connection;
import com.xiaomi.market.model.RequestParams;
import com.xiaomi.market.util.MarketUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class RecommendGridLoader extends ListLoader {
    final SubCategoryLoader subCategoryLoader;

    public RecommendGridLoader(SubCategoryLoader loader) {
        super(loader);
        subCategoryLoader = loader;
    }

    @Override
    protected void updateDatabase(ArrayList appList, boolean mergeWithPrevious) {
    }

    @Override
    protected Chainable mergeResult(Chainable previous, Chainable current) {
        return mergeResults((AppListResult) previous, (AppListResult) current);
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
            Log.d("MarketRecommendGridListLoader",
                    "query recommend list from server: begin");
        }
        super.onPreExecute();
    }

    protected void onResultLoaded(AppListResult result) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketRecommendGridListLoader",
                    "query recommend list from server: finished");
        }
        // Calls the parent's onResultReady directly so that the override above is not re-entered.
        super.onResultReady(result);
    }

    @Override
    protected Connection createConnection(int page) {
        Connection conn = new Connection("http://api.market.example/gapp");
        conn.setNeedBaseParams(true);
        RequestParams requestParams = new RequestParams(conn);
        // stamp is always 0; page is the index passed in, and subjectId is the owning loader's
        // sub-category id.
        requestParams.put("stamp", "" + 0);
        requestParams.put("page", "" + page);
        requestParams.put("subjectId", subCategoryLoader.subCategoryId);
        return conn;
    }

    @Override
    protected AppListResult parseResponse(JSONObject root) {
        RecommendSubjectResult result = null;
        if (root == null) {
            Log.e("MarketRecommendGridListLoader",
                    "[RecommendSubject] JSON : root is null");
            setErrorCode(-2);
        } else {
            // Sets a static field, so the host from the latest response applies to every AppInfo.
            AppInfo.HOST = root.optString("host");
            String description = root.optString("description");
            RecommendSubjectResult subject = new RecommendSubjectResult();
            subject.description = description;

            ArrayList<AppInfo> appList = MarketDataParser.parseGoogleApps(root);
            ArrayList<AppInfo> appFlist = MarketDataParser.parseGoogleSfwApps(root);
            Log.i("jdoe", "appFlist = " + appFlist.size());
            // A null list, like a null root, marks error -2 and gives a null result; an empty list
            // also returns null but leaves the error code untouched.
            if (appList != null) {
                if (!appList.isEmpty()) {
                    subject.appList = appList;
                    result = subject;
                }
            } else {
                setErrorCode(-2);
            }
        }
        return result;
    }

    @Override
    protected AppListResult mergeResults(AppListResult previous,
            AppListResult current) {
        // Replaces ListLoader's merge, so each page stands alone and pagedLoader.hasMore is never
        // updated here.
        return current;
    }
}
