/*
 * Applies a loaded detail result to the activity: it stores the result's AppInfo, subscribes the
 * activity's listener to it, shows the base view, and binds both the info and the action area.
 */
package com.xiaomi.market.ui;

import android.view.View;

import com.xiaomi.market.loader.AppDetailResult;

class DetailAppRefreshRunnable implements Runnable {
    final AppDetailActivity activity;
    final AppDetailResult result;
    DetailAppRefreshRunnable(AppDetailActivity activity, AppDetailResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        activity.appInfo = result.appInfo;
        // A null AppInfo is still stored on the activity, but no view is shown or bound.
        if (activity.appInfo != null) {
            activity.appInfo.addListener(activity.appInfoListener, false);
            activity.baseView.setVisibility(View.VISIBLE);
            activity.bindAppInfo(activity.appInfo);
            // extraView is shown only when the app has details; otherwise its visibility stays as
            // it was.
            activity.bindActionArea(activity.appInfo);
            if (activity.appInfo.hasDetails())
                activity.extraView.setVisibility(View.VISIBLE);
        }
    }
}
