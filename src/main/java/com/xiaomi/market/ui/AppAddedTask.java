package com.xiaomi.market.ui;

import com.xiaomi.market.model.AppInfo;

/**
 * Wraps the added-app callback so it can be posted and run later against owner.item.
 */
class AppAddedTask implements Runnable {
    final LocalAppInfoListener owner;
    final AppInfo appInfo;

    AppAddedTask(LocalAppInfoListener owner, AppInfo appInfo) {
        this.owner = owner;
        this.appInfo = appInfo;
    }

    public void run() {
        this.owner.item.bindAppInfo(this.appInfo);
    }
}
