/*
 * A detail task whose own connection, background load and parsing all yield null. Both result
 * callbacks go through onAppInfoLoaded, which swaps in the locally known AppInfo for the loader's
 * app id when there is one.
 */
package com.xiaomi.market.loader;

import com.xiaomi.market.data.Chainable;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.Connection;

import org.json.JSONObject;

public class BaiduAppDetailTask extends NetworkLoader {
    final BaiduAppDetailLoader detailLoader;

    protected BaiduAppDetailTask(BaiduAppDetailLoader loader) {
        super(loader);
        detailLoader = loader;
    }

    @Override
    protected void onResultReady(Chainable result) {
        onAppInfoLoaded((AppDetailResult) result);
    }

    /**
     * The framework's untyped arguments are cast to Void[] for loadInBackground.
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        return loadInBackground((Void[]) objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        onAppInfoLoaded((AppDetailResult) result);
    }

    @Override
    protected AppDetailResult loadInBackground(Void... params) {
        return null;
    }

    @Override
    protected Connection createConnection() {
        return null;
    }

    @Override
    protected AppDetailResult parseResponse(JSONObject root) {
        return null;
    }

    // A locally known app replaces the delivered result; else the delivered result goes on.
    protected void onAppInfoLoaded(AppDetailResult result) {
        AppInfo info = AppInfo.findById(detailLoader.appId);
        if (info != null) {
            // The fresh result holds only the AppInfo; nothing from the delivered result is kept.
            result = new AppDetailResult();
            result.appInfo = info;
        }
        super.onResultReady(result);
    }

}
