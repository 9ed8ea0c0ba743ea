package com.xiaomi.market.ui;

import com.xiaomi.market.model.AppInfo;

class DetailAppAddedTask implements Runnable {
    final AppInfo appInfo;
    final DetailAppStatusListener owner;

    DetailAppAddedTask(DetailAppStatusListener detailAppStatusListener, AppInfo appInfo) {
        this.owner = detailAppStatusListener;
        this.appInfo = appInfo;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Refreshes all content on the owner's activity with the added app's info.
        this.owner.activity.bindAppInfo(this.appInfo);
    }
}
