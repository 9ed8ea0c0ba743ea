/*
 * Receives download results and, only when the app ID matches the app the action area currently
 * shows, posts the state to that area's handler as a ResultDispatchRunnable; progress updates are
 * ignored.
 */
package com.xiaomi.market.ui;

import android.text.TextUtils;

import com.xiaomi.market.data.DataCallback;
import com.xiaomi.market.data.DownloadState;

class AppDownloadCallback implements DataCallback {
    final AppActionArea view;

    AppDownloadCallback(AppActionArea view) {
        this.view = view;
    }

    public void onComplete(String appId, DownloadState state) {
        if(TextUtils.equals(this.view.appInfo.appId, appId)) {
            this.view.mHandler.post(new ResultDispatchRunnable(this, state));
        }

    }

    public void onProgress(String appId, int current, int total) {
    }
}
