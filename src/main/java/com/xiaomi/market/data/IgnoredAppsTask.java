/*
 * Loads the per-package sets of ignored version codes from a content provider on a background
 * thread, then marks the local app manager fully loaded. onPreExecute sets the manager's ready
 * flag and tells both callbacks that loading has begun; the typed doInBackground builds a fresh
 * map and swaps it in with one assignment; finishLoading clears the flag, sets the loaded flags,
 * notifies callbacks and change listeners, then rescans installed apps. The untyped doInBackground
 * and onPostExecute only cast and forward to the typed methods.
 */
package com.xiaomi.market.data;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.market.db.ColumnProjections;
import com.xiaomi.market.util.IgnoreUris;
import com.xiaomi.market.util.MarketUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

class IgnoredAppsTask extends AsyncTask {
    final LocalAppManager manager;

    IgnoredAppsTask(LocalAppManager localAppManager) {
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
            Log.d("MarketLocalAppManager", "query local ignore from database : begin");
        if (manager.installedCallback != null)
            manager.installedCallback.onLoading(manager.hasNonSystemApps());
        if (manager.updateCallback != null)
            manager.updateCallback.onLoading(manager.hasUpdates());
    }

    protected void finishLoading(Void result) {
        manager.ready = false;
        manager.systemLoaded = true;
        manager.allLoaded = true;
        if (MarketUtils.DEBUG)
            Log.d("MarketLocalAppManager", "query local ignore from database : end");
        if (manager.installedCallback != null)
            manager.installedCallback.onUserAppsUpdated(manager.hasNonSystemApps(), true);
        if (manager.updateCallback != null)
            manager.updateCallback.onUserAppsUpdated(manager.hasUpdates(), true);
        manager.notifyChanged();
        // A rescan starts only when at least one installed app is known, so an empty map triggers
        // no scan.
        if (!manager.installedApps.isEmpty())
            manager.scanAppsAsync(manager.installedApps.values(), null, false);
    }

    protected Void doInBackground(Void params[]) {
        // Column 0 of the projection is read as the package name and column 1 as the version code;
        // a null cursor leaves the old map in place and the task still finishes.
        Cursor cursor = manager.mContext.getContentResolver().query(IgnoreUris.IGNORE_URI, ColumnProjections.localColumns, null, null, null);
        if (cursor != null) {
            try {
                if (!cursor.isClosed()) {
                    // Built locally and published only after every row is read, so readers see
                    // either the old map or a complete new one.
                    ConcurrentHashMap ignoredVersions = new ConcurrentHashMap();
                    // Rewinds to before the first row so the first moveToNext lands on row 0.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        String packageName = cursor.getString(0);
                        String versionCode = cursor.getString(1);
                        // Rows missing either the package name or the version are skipped.
                        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(versionCode))
                            continue;
                        // Groups versions by package: rows (p, 3) and (p, 5) give p -> {3, 5}, and
                        // a repeated version is stored once because the holder is a set.
                        CopyOnWriteArraySet versions = (CopyOnWriteArraySet) ignoredVersions.get(packageName);
                        if (versions == null) {
                            versions = new CopyOnWriteArraySet();
                            ignoredVersions.put(packageName, versions);
                        }
                        // A non-numeric version is logged and dropped, but the set was already
                        // added, so a lone row (p, "x") leaves p mapped to an empty set.
                        try {
                            versions.add(Integer.valueOf(Integer.parseInt(versionCode)));
                        } catch (NumberFormatException e) {
                            Log.e("MarketLocalAppManager", "error in parsing version code : " + versionCode);
                        }
                    }
                    manager.ignoredVersions = ignoredVersions;
                }
            } catch (Throwable throwable) {
                cursor.close();
                throw throwable;
            }
            cursor.close();
        }
        return null;
    }
}
