package com.xiaomi.market.ui;

import com.xiaomi.market.model.AppInfo;

class AdapterRemoveAppTask implements Runnable {
    final CommonAppInfoListener adapter;
    final AppInfo appInfo;

    AdapterRemoveAppTask(CommonAppInfoListener commonAppInfoListener, AppInfo appInfo) {
        this.adapter = commonAppInfoListener;
        this.appInfo = appInfo;
    }

    @Override // java.lang.Runnable
    public void run() {
        // For a removed app only the action button is refreshed; the other content stays as is.
        this.adapter.item.updateActionButton(this.appInfo);
    }
}
