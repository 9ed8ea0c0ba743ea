package com.xiaomi.market.ui;

import com.xiaomi.market.model.AppInfo;

class CommonAppStatusChangedTask implements Runnable {
    final CommonAppInfoListener listener;
    final AppInfo appInfo;

    CommonAppStatusChangedTask(CommonAppInfoListener commonAppInfoListener, AppInfo appInfo) {
        this.listener = commonAppInfoListener;
        this.appInfo = appInfo;
    }

    @Override
    public void run() {
        // For a status change only the action button is refreshed; the other content stays as is.
        this.listener.item.updateActionButton(this.appInfo);
    }
}
