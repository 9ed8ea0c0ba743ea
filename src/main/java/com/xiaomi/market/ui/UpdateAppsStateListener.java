/*
 * Tracks the app ids of the fragment's update apps and works out whether at least one of them can
 * still be installed. It posts that answer to the UI thread as a ButtonEnableTask. updateAppIds
 * replaces the id set and recomputes the answer, while the three download callbacks recompute only
 * when the affected id is in the set. Every caller of the private check is synchronized on this
 * listener, so the set is not changed while it is being scanned.
 */
package com.xiaomi.market.ui;

import android.app.Activity;

import com.xiaomi.market.data.AppStateListener;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.LocalAppInfo;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

class UpdateAppsStateListener implements AppStateListener {
    final UpdateManagerFragment fragment;
    private HashSet<String> appIds;

    UpdateAppsStateListener(UpdateManagerFragment fragment) {
        this.fragment = fragment;
        this.appIds = new HashSet<>();
    }

    public synchronized void updateAppIds(Collection<LocalAppInfo> localApps) {
        this.appIds.clear();
        for (LocalAppInfo localAppInfo : localApps) {
            // Each package name is mapped to its app id through LocalAppManager.
            this.appIds.add(LocalAppManager.getInstance().getAppInfo(localAppInfo.packageName).appId);
        }
        updateInstallState();
    }

    private void updateInstallState() {
        Iterator<String> it = this.appIds.iterator();
        boolean installable = false;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            String appId = it.next();
            // An app counts if it is upgradable and not already pending in the download manager,
            // and the loop stops at the first match; for example, ids [a,b] with a pending and b
            // upgradable give true.
            if (AppInfo.findById(appId).isUpgradable() && !DownloadInstallManager.getInstance().isPendingPackage(appId)) {
                installable = true;
                break;
            }
        }
        Activity activity = this.fragment.getActivity();
        // With no activity from getActivity(), the result is dropped.
        if (activity != null) {
            activity.runOnUiThread(new ButtonEnableTask(this, installable));
        }
    }

    @Override
    public synchronized void onQueued(String appId) {
        if (this.appIds.contains(appId)) {
            updateInstallState();
        }
    }

    @Override
    public synchronized void onStateChanged(String appId, int code) {
        if (this.appIds.contains(appId)) {
            updateInstallState();
        }
    }

    @Override
    public synchronized void onRemoved(String appId) {
        if (this.appIds.contains(appId)) {
            updateInstallState();
        }
    }
}
