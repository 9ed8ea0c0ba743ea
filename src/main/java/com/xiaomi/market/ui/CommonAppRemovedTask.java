package com.xiaomi.market.ui;

import com.xiaomi.market.model.AppInfo;

class CommonAppRemovedTask implements Runnable {
    final CommonAppInfoListener listener;
    final AppInfo appInfo;

    CommonAppRemovedTask(CommonAppInfoListener commonAppInfoListener, AppInfo appInfo) {
        this.listener = commonAppInfoListener;
        this.appInfo = appInfo;
    }

    @Override // java.lang.Runnable
    public void run() {
        // For a removed app only the action button is refreshed; the other content stays as is.
        this.listener.item.updateActionButton(this.appInfo);
    }
}
