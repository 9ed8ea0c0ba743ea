package com.xiaomi.market.ui;

import com.xiaomi.market.model.AppInfo;

/**
 * Like LocalAppInfoChangedTask, but rebinds owner.item's action button when run.
 */
class LocalAppStatusChangedTask implements Runnable {
    final LocalAppInfoListener owner;
    final AppInfo info;

    LocalAppStatusChangedTask(LocalAppInfoListener owner, AppInfo info) {
        this.owner = owner;
        this.info = info;
    }

    public void run() {
        this.owner.item.bindActionButton(this.info);
    }
}
