/*
 * Forwards AppInfo info and status changes to the detail activity. Each change is wrapped in a
 * task passed to runOnUiThread, so the view updates happen on the UI thread.
 */
package com.xiaomi.market.ui;

import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.AppStatusListener;

class DetailAppStatusListener implements AppStatusListener {
    final AppDetailActivity activity;

    DetailAppStatusListener(AppDetailActivity adActivity) {
        activity = adActivity;
    }

    @Override
    public void onInfoChanged(AppInfo appInfo) {
        activity.runOnUiThread(new DetailAppInfoChangedTask(this, appInfo));
    }

    @Override
    public void onStatusChanged(AppInfo appInfo) {
        activity.runOnUiThread(new DetailAppStatusChangedTask(this, appInfo));
    }
}
