package com.xiaomi.market.ui;

import com.xiaomi.market.model.AppInfo;

class DetailAppInfoChangedTask implements Runnable {
    final AppInfo appInfo;
    final DetailAppStatusListener owner;

    DetailAppInfoChangedTask(DetailAppStatusListener detailAppStatusListener, AppInfo appInfo) {
        this.owner = detailAppStatusListener;
        this.appInfo = appInfo;
    }

    @Override
    public void run() {
        // Refreshes all content on the owner's activity with the changed app's info.
        this.owner.activity.bindAppInfo(this.appInfo);
    }
}
