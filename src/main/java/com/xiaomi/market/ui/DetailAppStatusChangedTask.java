package com.xiaomi.market.ui;

import com.xiaomi.market.model.AppInfo;

class DetailAppStatusChangedTask implements Runnable {
    final AppInfo appInfo;
    final DetailAppStatusListener owner;

    DetailAppStatusChangedTask(DetailAppStatusListener detailAppStatusListener, AppInfo appInfo) {
        this.owner = detailAppStatusListener;
        this.appInfo = appInfo;
    }

    @Override
    public void run() {
        // For a status change only the action button on the owner's activity is refreshed.
        this.owner.activity.bindActionArea(this.appInfo);
    }
}
