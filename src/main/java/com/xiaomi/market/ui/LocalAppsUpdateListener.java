/*
 * Refreshes the local apps fragment's adapter with the data manager's sorted non-system apps when
 * loading finishes, an app is added or updated, or content changes. Load start does nothing.
 */
package com.xiaomi.market.ui;

import com.xiaomi.market.data.LocalAppListener;
import com.xiaomi.market.model.LocalAppInfo;

class LocalAppsUpdateListener implements LocalAppListener {
    final LocalAppsFragment fragment;

    @Override
    public void onLoadStarted() {
    }

    LocalAppsUpdateListener(LocalAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadFinished() {
        // Each event replaces the adapter's whole item list rather than patching one entry.
        this.fragment.adapter.setItems(this.fragment.dataManager.getSortedNonSystem());
    }

    @Override
    public void onAppAdded(LocalAppInfo localAppInfo) {
        this.fragment.adapter.setItems(this.fragment.dataManager.getSortedNonSystem());
    }

    @Override
    public void onAppUpdated(LocalAppInfo localAppInfo) {
        this.fragment.adapter.setItems(this.fragment.dataManager.getSortedNonSystem());
    }

    @Override
    public void onContentChanged() {
        this.fragment.adapter.setItems(this.fragment.dataManager.getSortedNonSystem());
    }
}
