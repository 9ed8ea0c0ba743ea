package com.xiaomi.market.ui;

import com.xiaomi.market.model.AppInfo;

/**
 * Like AppAddedTask, but rebinds owner.item's action button when run.
 */
class AppRemovedTask implements Runnable {
    final LocalAppInfoListener owner;
    final AppInfo info;

    AppRemovedTask(LocalAppInfoListener owner, AppInfo info) {
        this.owner = owner;
        this.info = info;
    }

    public void run() {
        this.owner.item.bindActionButton(this.info);
    }
}
