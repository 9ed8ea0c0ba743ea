package com.xiaomi.market.ui;

import com.xiaomi.market.model.AppInfo;

class DetailAppRemovedTask implements Runnable {
    final AppInfo appInfo;
    final DetailAppStatusListener owner;

    DetailAppRemovedTask(DetailAppStatusListener detailAppStatusListener, AppInfo appInfo) {
        this.owner = detailAppStatusListener;
        this.appInfo = appInfo;
    }

    @Override
    public void run() {
        // For a removed app only the action button on the owner's activity is refreshed.
        this.owner.activity.bindActionArea(this.appInfo);
    }
}
