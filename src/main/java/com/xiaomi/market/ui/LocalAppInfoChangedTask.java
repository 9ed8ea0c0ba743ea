package com.xiaomi.market.ui;

import com.xiaomi.market.model.AppInfo;

/**
 * Wraps the info-changed callback so it can be posted and run later against owner.item.
 */
class LocalAppInfoChangedTask implements Runnable {
    final LocalAppInfoListener owner;
    final AppInfo appInfo;

    LocalAppInfoChangedTask(LocalAppInfoListener owner, AppInfo appInfo) {
        this.owner = owner;
        this.appInfo = appInfo;
    }

    public void run() {
        this.owner.item.bindAppInfo(this.appInfo);
    }
}
