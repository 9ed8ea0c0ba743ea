package com.xiaomi.market.data;

import com.xiaomi.market.model.LocalAppInfo;

class LocalAppUpdateTask implements UpdateListener {
    final LocalAppPackageReceiver source;
    final LocalAppInfo model;

    LocalAppUpdateTask(LocalAppPackageReceiver source, LocalAppInfo model) {
        this.source = source;
        this.model = model;
    }

    @Override
    public void onUpdate() {
        this.source.manager.notifyAppUpdated(this.model);
    }
}
