package com.xiaomi.market.loader;

import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.market.data.Chainable;
import com.xiaomi.market.data.MarketDataParser;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.Connection;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.util.MarketUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Network step of AppDetailLoader for a single app's details.
 */
public class AppDetailTask extends NetworkLoader {

    final AppDetailLoader detailLoader;

    protected AppDetailTask(AppDetailLoader loader) {
        super(loader);
        this.detailLoader = loader;
    }

    @Override
    protected void onResultReady(Chainable result) {
        this.onAppDetailReady((AppDetailResult) result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.loadInBackground((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        this.onAppDetailReady((AppDetailResult) result);
    }

    @Override
    protected void onPreExecute() {
        if (MarketUtils.DEBUG) {
            Log.d("MarketAppDetailLoader", "query app detail from server : begin");
        }

        super.onPreExecute();
    }

    // A locally known app replaces whatever result the task delivered.
    protected void onAppDetailReady(AppDetailResult result) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketAppDetailLoader", "query app detail from server : end");
        }

        // The lookup uses appId, the value set by setAppId, not packageName.
        AppInfo appInfo = AppInfo.findById(this.detailLoader.appId);
        if (appInfo != null) {
            result = new AppDetailResult();
            result.appInfo = appInfo;
        }

        // If no local app was found and the task result is null, the base check rejects it and the
        // previous result stays.
        super.onResultReady(result);
    }

    // The first app of the answer, interned into the AppInfo cache; null when the server knows none.
    @Override
    protected AppDetailResult parseResponse(JSONObject json) {
        ArrayList apps = MarketDataParser.parseGoogleApps(json);
        if (apps == null || apps.isEmpty()) {
            return null;
        }
        AppDetailResult result = new AppDetailResult();
        result.appInfo = (AppInfo) apps.get(0);
        return result;
    }

    // By app id when setAppId gave one, else by the package a market link gave.
    protected Connection createConnection() {
        Connection conn;
        if (!TextUtils.isEmpty(this.detailLoader.appId)) {
            conn = new Connection(ApiUrls.appIdUrl, this.detailLoader.appId);
        } else {
            conn = new Connection(ApiUrls.appPackageUrl, this.detailLoader.packageName);
        }
        conn.setNeedBaseParams(true);
        return conn;
    }
}
