/*
 * Rebuilds the local app manager's view of installed packages from the package manager on a
 * background thread. onPreExecute sets the manager's ready flag and tells both callbacks loading
 * has begun; doInBackground turns each package into a LocalAppInfo and swaps in two fresh maps;
 * finishLoading clears the flag, marks installed apps loaded and notifies callbacks. It then
 * starts IgnoredAppsTask, so ignored versions are read only after installed apps are in place.
 */
package com.xiaomi.market.data;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.util.MarketUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

class InstalledAppsTask extends AsyncTask {
    final LocalAppManager manager;

    InstalledAppsTask(LocalAppManager localAppManager) {
        super();
        manager = localAppManager;
    }

    protected Object doInBackground(Object params[]) {
        return doInBackground((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        finishLoading((Void) result);
    }

    protected void onPreExecute() {
        manager.ready = true;
        if (MarketUtils.DEBUG)
            Log.d("MarketLocalAppManager", "query local apps from system : begin");
        if (manager.installedCallback != null)
            manager.installedCallback.onLoading(manager.hasNonSystemApps());
        if (manager.updateCallback != null)
            manager.updateCallback.onLoading(manager.hasUpdates());
    }

    /**
     * The loaded listeners are told, then dropped. The ignored-versions task starts from here, on the
     * thread that runs onPostExecute.
     */
    protected void finishLoading(Void result) {
        // The flags change before the callbacks run so they see the finished state.
        manager.ready = false;
        manager.installedLoaded = true;
        if (MarketUtils.DEBUG)
            Log.d("MarketLocalAppManager", "query local apps from system : end");
        if (manager.installedCallback != null)
            manager.installedCallback.onUserAppsUpdated(manager.hasNonSystemApps(), true);
        if (manager.updateCallback != null)
            manager.updateCallback.onUserAppsUpdated(manager.hasUpdates(), true);
        manager.notifyLoaded();
        manager.clearLoadedListeners();
        (new IgnoredAppsTask(manager)).execute(new Void[0]);
    }

    protected Void doInBackground(Void params[]) {
        // Flag 0 requests basic package data only.
        List packages = manager.mContext.getPackageManager().getInstalledPackages(0);
        ConcurrentHashMap installedApps = new ConcurrentHashMap();
        ConcurrentHashMap nonSystemApps = new ConcurrentHashMap();
        Iterator iterator = packages.iterator();
        // Walks every package; entries with no applicationInfo, or that toLocalApp turns into
        // null, are skipped.
        do {
            if (!iterator.hasNext())
                break;
            PackageInfo packageInfo = (PackageInfo) iterator.next();
            if (packageInfo.applicationInfo != null) {
                LocalAppInfo localAppInfo = manager.toLocalApp(packageInfo);
                if (localAppInfo != null) {
                    // Both maps are keyed by package name, so a later entry with the same name
                    // replaces the earlier one; nonSystemApps is the subset whose isSystemApp is
                    // false.
                    installedApps.put(localAppInfo.packageName, localAppInfo);
                    if (!localAppInfo.isSystemApp)
                        nonSystemApps.put(localAppInfo.packageName, localAppInfo);
                }
            }
        } while (true);
        // The new maps replace the old ones only after the full scan, so readers never see a
        // half-filled map.
        manager.installedApps = installedApps;
        manager.nonSystemApps = nonSystemApps;
        return null;
    }
}
