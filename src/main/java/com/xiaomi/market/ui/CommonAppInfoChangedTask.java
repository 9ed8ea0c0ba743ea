/*
 * Runnable that passes a changed AppInfo to updateContent on the listener's item when run.
 */
package com.xiaomi.market.ui;

import com.xiaomi.market.model.AppInfo;

class CommonAppInfoChangedTask implements Runnable {
    final CommonAppInfoListener listener;
    final AppInfo appInfo;

    CommonAppInfoChangedTask(CommonAppInfoListener commonAppInfoListener, AppInfo appInfo) {
        this.listener = commonAppInfoListener;
        this.appInfo = appInfo;
    }

    @Override
    public void run() {
        this.listener.item.updateContent(this.appInfo);
    }
}
