package com.xiaomi.market.ui;

import com.xiaomi.market.model.AppInfo;

class AdapterAddAppTask implements Runnable {
    final CommonAppInfoListener adapter;
    final AppInfo appInfo;

    AdapterAddAppTask(CommonAppInfoListener commonAppInfoListener, AppInfo appInfo) {
        this.adapter = commonAppInfoListener;
        this.appInfo = appInfo;
    }

    /**
     * Refreshes the item's whole content from appInfo, not just the action button.
     */
    @Override
    public void run() {
        this.adapter.item.updateContent(this.appInfo);
    }
}
