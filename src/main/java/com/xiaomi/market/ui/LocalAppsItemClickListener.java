package com.xiaomi.market.ui;

import android.view.View;
import android.widget.AdapterView;

class LocalAppsItemClickListener implements AdapterView.OnItemClickListener {
    final LocalAppsFragment fragment;

    LocalAppsItemClickListener(LocalAppsFragment localAppsFragment) {
        this.fragment = localAppsFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Clicks on any view that is not a LocalAppItem are ignored. App rows open their settings
        // screen.
        if (view instanceof LocalAppItem) {
            ((LocalAppItem) view).openAppSettings();
        }
    }
}
