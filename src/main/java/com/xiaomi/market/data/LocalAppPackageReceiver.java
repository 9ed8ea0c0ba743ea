/*
 * Keeps LocalAppManager's app maps in step with package events. Added or modified packages are
 * reloaded into installedApps, and into nonSystemApps unless they are system apps. Removed
 * packages are taken out of both maps. After each change the lists are resorted, the notification
 * is updated and listeners are told. Added and modified apps are also rescanned asynchronously
 * with a LocalAppRefreshTask. Per-package listeners in packageListeners hear only additions and
 * removals.
 */
package com.xiaomi.market.data;

import android.util.Log;

import com.google.android.collect.Lists;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.util.MarketUtils;
import com.xiaomi.market.util.PackageChangeMonitor;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keep track of added, removed and changed applications.
 */
class LocalAppPackageReceiver extends PackageChangeMonitor {
    final LocalAppManager manager;

    LocalAppPackageReceiver(LocalAppManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPackageModified(String pkgName) {
        // A null result leaves both maps unchanged and notifies nobody.
        LocalAppInfo info = manager.loadLocalApp(manager.mContext, pkgName);
        if (info != null) {
            if (MarketUtils.DEBUG) {
                Log.d("MarketLocalAppManager", "local app " + info.packageName + " modified");
            }
            manager.installedApps.put(pkgName, info);
            // A system app is stored only in installedApps.
            if (!info.isSystemApp) {
                manager.nonSystemApps.put(pkgName, info);
            }
            manager.sortLocalApps();
            manager.updateNotification(info);
            manager.scanAppsAsync(Lists.newArrayList(info), new LocalAppRefreshTask(this, info), true);
            manager.notifyAppChanged(info);
        }
    }

    @Override
    public void onPackageRemoved(String pkgName, int uid) {
        // Per-package listeners run before the app leaves the maps. Iterating the copy-on-write
        // set is unaffected by listeners being added or removed meanwhile.
        if (manager.packageListeners.get(pkgName) != null) {
            Iterator it = ((CopyOnWriteArraySet) manager.packageListeners.get(pkgName)).iterator();
            while (it.hasNext()) {
                PackageListener listener = (PackageListener) it.next();
                listener.onPackageRemoved(pkgName, uid);
            }
        }

        LocalAppInfo info = (LocalAppInfo) manager.installedApps.remove(pkgName);
        // Both maps are cleared for the package even if installedApps had no entry. Sorting, the
        // notification and listeners run only when an entry was actually removed.
        manager.nonSystemApps.remove(pkgName);
        if (info != null) {
            if (MarketUtils.DEBUG) {
                Log.d("MarketLocalAppManager", "local app " + info.packageName + " removed");
            }
            manager.sortLocalApps();
            manager.updateNotification(info);
            manager.notifyAppChanged(info);
        }
    }

    @Override
    public void onPackageAdded(String pkgName, int uid) {
        if (manager.packageListeners.get(pkgName) != null) {
            Iterator it = ((CopyOnWriteArraySet) manager.packageListeners.get(pkgName)).iterator();
            while (it.hasNext()) {
                PackageListener listener = (PackageListener) it.next();
                listener.onPackageAdded(pkgName, uid);
            }
        }

        // Runs the same reload path as onPackageModified, after the per-package listeners have
        // been called.
        LocalAppInfo info = manager.loadLocalApp(manager.mContext, pkgName);
        if (info != null) {
            if (MarketUtils.DEBUG) {
                Log.d("MarketLocalAppManager", "local app " + info.packageName + " added");
            }
            manager.installedApps.put(pkgName, info);
            if (!info.isSystemApp) {
                manager.nonSystemApps.put(pkgName, info);
            }
            manager.sortLocalApps();
            manager.updateNotification(info);
            manager.scanAppsAsync(Lists.newArrayList(info), new LocalAppRefreshTask(this, info), true);
            manager.notifyAppChanged(info);
        }
    }
}
