/*
 * Holds the device's package state as one instance, made by init and got by getInstance, which
 * returns null before init. Maps keyed by package name hold the installed LocalAppInfos, the
 * non-system subset, the ignored version codes and the updates on offer. sortLocalApps publishes
 * name-sorted copies by swapping whole volatile list references, so a reader sees either the old
 * list or the new one. Listeners sit in copy-on-write sets, so they may be added or removed while
 * a notification runs.
 */
package com.xiaomi.market.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.forfun.ericxiang.R;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.Connection;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.util.MarketUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the installed packages, the ignored update versions and the updates the server offers,
 * and tells its listeners and callbacks. The load runs InstalledAppsTask, then IgnoredAppsTask,
 * then SyncLocalAppsTask and UnupdatedAppsTask; LocalAppPackageReceiver keeps the lists current.
 */
public class LocalAppManager {
    /**
     * init assigns this only when it is null, so only the first context is kept.
     */
    private static LocalAppManager instance;

    Context mContext;
    ConcurrentHashMap installedApps = new ConcurrentHashMap();
    ConcurrentHashMap nonSystemApps = new ConcurrentHashMap();
    ConcurrentHashMap ignoredVersions = new ConcurrentHashMap();
    Map packageListeners = new ConcurrentHashMap();
    /** package name -> AppInfo of the newer version the server offers */
    Map updateNotifications = new ConcurrentHashMap();
    /** AppInfos the last server query returned */
    Collection updateCandidates = new ConcurrentLinkedQueue();
    /** package name -> app id, from the server's replies */
    private final ConcurrentHashMap packageIds = new ConcurrentHashMap();

    /**
     * While set, reload returns at once; reset does not touch it.
     */
    volatile boolean ready;
    volatile boolean installedLoaded;
    volatile boolean systemLoaded;
    volatile boolean allLoaded;
    volatile boolean nonSystemLoaded;
    volatile boolean updateLoaded;
    volatile boolean cacheLoaded;
    volatile boolean forceReload;

    AppQueryListener installedCallback;
    AppQueryListener updateCallback;

    /**
     * listeners get load, content and per-app events; loadedListeners only hear that the installed
     * apps are known.
     */
    private final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
    private final CopyOnWriteArraySet loadedListeners = new CopyOnWriteArraySet();
    /**
     * Replaced whole by sortLocalApps and never changed in place here, so getSortedInstalled and
     * getSortedNonSystem hand out lists that this class does not change afterwards.
     */
    private volatile ArrayList sortedInstalled = new ArrayList();
    private volatile ArrayList sortedNonSystem = new ArrayList();
    private LocalAppPackageReceiver packageReceiver;

    private LocalAppManager(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new LocalAppManager(context);
        }
    }

    public static LocalAppManager getInstance() {
        return instance;
    }

    /**
     * Starts the package watch and the first load; later calls do nothing.
     */
    public synchronized void loadApps() {
        // packageReceiver doubles as the started mark; the method is synchronized, so two first
        // calls cannot both register a receiver.
        if (packageReceiver != null) {
            return;
        }
        packageReceiver = new LocalAppPackageReceiver(this);
        packageReceiver.register(mContext);
        reload();
    }

    /**
     * Loads everything again unless a load is running.
     */
    public void reload() {
        if (ready) {
            return;
        }
        for (Object listener : listeners) {
            ((LocalAppListener) listener).onLoadStarted();
        }
        // An empty Void array, since InstalledAppsTask is an AsyncTask that takes no parameters.
        new InstalledAppsTask(this).execute(new Void[0]);
    }

    /**
     * Forgets the update state, so the next reload asks the server again from scratch.
     */
    public void reset() {
        installedLoaded = false;
        systemLoaded = false;
        allLoaded = false;
        nonSystemLoaded = false;
        updateLoaded = false;
        cacheLoaded = false;
        forceReload = true;
        // Both update collections are emptied, so no old offer lasts until the next server answer.
        updateNotifications.clear();
        updateCandidates.clear();
    }

    /**
     * Rebuilds the update list from the server's last reply (on the query's thread); a forced
     * refresh of single apps only adds to it.
     */
    void loadApps(boolean forceRefresh) {
        // A full rebuild starts from an empty map; a forced refresh only adds or overwrites
        // entries and keeps the other offers.
        if (!forceRefresh) {
            updateNotifications.clear();
        }
        for (Object candidate : updateCandidates) {
            AppInfo appInfo = (AppInfo) candidate;
            // For example, installed version 10 and offered version 12 gives an entry, unless 12
            // is in that package's ignored set.
            if (isUpdatable(appInfo)) {
                updateNotifications.put(appInfo.packageName, appInfo);
            }
        }
        if (!forceRefresh) {
            // Only a full rebuild refreshes the status-bar notification.
            sendUpdateBroadcast(true);
        }
    }

    /**
     * 0 keeps the previous code; -1 a network error, -2 any other error.
     */
    int resolveErrorCode(int code, Connection.NetworkError error) {
        // For example, code 5 with OK returns 5; with NETWORK_ERROR it returns -1 and with any
        // other error -2, whatever the code was.
        if (error == Connection.NetworkError.OK) {
            return code;
        }
        return error == Connection.NetworkError.NETWORK_ERROR ? -1 : -2;
    }

    void updatePackageIds(ArrayList apps) {
        for (Object app : apps) {
            AppInfo appInfo = (AppInfo) app;
            // A null entry or one without a package name is skipped, so packageIds keeps a
            // package's earlier id.
            if (appInfo != null && !TextUtils.isEmpty(appInfo.packageName)) {
                packageIds.put(appInfo.packageName, appInfo.appId);
            }
        }
    }

    /**
     * True when the app is installed, the given version is newer and that version is not ignored.
     */
    public boolean isUpdatable(AppInfo appInfo) {
        LocalAppInfo localApp = getLocalApp(appInfo.packageName);
        // Not installed, or an offered version that is the same or lower, for example 10 offered
        // against 10 installed, means no update.
        if (localApp == null || appInfo.versionCode <= localApp.versionCode) {
            return false;
        }
        Collection versions = (Collection) ignoredVersions.get(appInfo.packageName);
        // versionCode is boxed to an Integer, the same type ignoreVersion stores, so contains
        // matches by value.
        return versions == null || !versions.contains(appInfo.versionCode);
    }

    public void ignoreVersion(String packageName, int versionCode) {
        CopyOnWriteArraySet versions = (CopyOnWriteArraySet) ignoredVersions.get(packageName);
        if (versions == null) {
            versions = new CopyOnWriteArraySet();
            ignoredVersions.put(packageName, versions);
        }
        versions.add(versionCode);
        AppInfo update = (AppInfo) updateNotifications.get(packageName);
        // Only the offer for the ignored version is dropped; a different version on offer stays.
        if (update != null && update.versionCode == versionCode) {
            updateNotifications.remove(packageName);
        }
        // Storing the ignore runs on the shared AsyncTask pool; memory has already changed, so the
        // listeners below are told without waiting for it.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new IgnoreUpdateTask(this, versionCode, packageName));
        notifyContentChanged();
    }

    boolean hasNonSystemApps() {
        return !nonSystemApps.isEmpty();
    }

    boolean hasUpdates() {
        return !updateNotifications.isEmpty();
    }

    public boolean isLoaded() {
        // Reports only installedLoaded; the update and system flags are separate.
        return installedLoaded;
    }

    public boolean isSystemLoaded() {
        return systemLoaded;
    }

    public boolean isInstalled(String packageName) {
        return getLocalApp(packageName) != null;
    }

    public LocalAppInfo getLocalApp(String packageName) {
        // ConcurrentHashMap.get throws on a null key, hence the guard.
        if (packageName == null) {
            return null;
        }
        return (LocalAppInfo) installedApps.get(packageName);
    }

    public AppInfo getAppInfo(String packageName) {
        if (packageName == null) {
            return null;
        }
        // The id comes only from server answers through updatePackageIds, so a package the server
        // never answered about has no entry here.
        return AppInfo.findById((String) packageIds.get(packageName));
    }

    public Collection getInstalledApps() {
        // A live view of the map's values, not a copy.
        return installedApps.values();
    }

    public Map getNonSystemApps() {
        // The map itself is returned; a caller's changes alter this manager's state.
        return nonSystemApps;
    }

    public Collection getSortedInstalled() {
        return sortedInstalled;
    }

    public ArrayList getSortedNonSystem() {
        return sortedNonSystem;
    }

    /**
     * Installed apps with an update, in name order.
     */
    public Collection getUpdateApps() {
        ArrayList apps = new ArrayList();
        // Walking the sorted list gives name order; an update for a package not in the last sorted
        // list is left out until the next sort.
        for (Object app : sortedInstalled) {
            if (updateNotifications.containsKey(((LocalAppInfo) app).packageName)) {
                apps.add(app);
            }
        }
        return apps;
    }

    void sortLocalApps() {
        LocalAppNameComparator comparator = new LocalAppNameComparator(this);
        // Sorting works on snapshots of the values, so the maps may change during the sort.
        ArrayList installed = new ArrayList(installedApps.values());
        Collections.sort(installed, comparator);
        ArrayList nonSystem = new ArrayList(nonSystemApps.values());
        Collections.sort(nonSystem, comparator);
        // Both references are swapped only after both lists are sorted.
        sortedInstalled = installed;
        sortedNonSystem = nonSystem;
    }

    /**
     * Drops the package's update once it is gone or no longer older than the offered version.
     */
    void updateNotification(LocalAppInfo info) {
        AppInfo update = (AppInfo) updateNotifications.get(info.packageName);
        // The offer stays while isUpdatable still holds; an uninstall or an install of that
        // version or a newer one removes it.
        if (update != null && !isUpdatable(update)) {
            updateNotifications.remove(info.packageName);
        }
    }

    /**
     * Shows the "updates available" notification when asked and allowed by the update-notify
     * setting, else takes it away.
     */
    public void sendUpdateBroadcast(boolean show) {
        // An unset preference reads as "1", so notifications are on unless the setting is exactly
        // "0".
        boolean notify = !"0".equals(PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("pref_key_update_notify_mode", "1"));
        if (show && notify && hasUpdates()) {
            // The number of offered updates is put into the text, for example 3 updates gives the
            // string with 3.
            String text = mContext.getString(R.string.enable_updata_local_app, updateNotifications.size());
            MarketUtils.showNotification(mContext, null, text, text, R.drawable.stat_notify_installing, "update");
        } else {
            MarketUtils.cancelNotification(mContext, "update");
        }
    }

    LocalAppInfo toLocalApp(PackageInfo packageInfo) {
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        // A package without application info gives null, which callers must handle.
        if (applicationInfo == null) {
            return null;
        }
        LocalAppInfo info = LocalAppInfo.forPackage(packageInfo.packageName);
        CharSequence label = applicationInfo.loadLabel(mContext.getPackageManager());
        // A missing label falls back to the package name, and a missing version name or source
        // path falls back to an empty string.
        info.displayName = label != null ? label.toString() : packageInfo.packageName;
        info.versionCode = packageInfo.versionCode;
        info.versionName = packageInfo.versionName != null ? packageInfo.versionName : "";
        info.sourceDir = applicationInfo.sourceDir != null ? applicationInfo.sourceDir : "";
        // Only the FLAG_SYSTEM bit decides isSystemApp.
        info.isSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        return info;
    }

    LocalAppInfo loadLocalApp(Context context, String packageName) {
        try {
            // Flags 0 ask for the basic package info; a package that is not installed gives null
            // instead of an exception.
            return toLocalApp(context.getPackageManager().getPackageInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Asks the server about the given apps; callback (if any) replaces the content-changed notice.
     */
    void scanAppsAsync(Collection apps, UpdateListener callback, boolean forceRefresh) {
        SyncLocalAppsTask task = new SyncLocalAppsTask(this);
        // The task gets its own copy, so later changes to the caller's collection do not reach it.
        task.setApps(new ArrayList(apps));
        task.setCallback(callback);
        task.setForceRefresh(forceRefresh);
        task.execute(new Void[0]);
    }

    public void addListener(LocalAppListener listener) {
        // A null listener is ignored, so the notify loops never meet null.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(LocalAppListener listener) {
        listeners.remove(listener);
    }

    public void setUpdateCallback(AppQueryListener callback) {
        updateCallback = callback;
    }

    public void setInstalledCallback(AppQueryListener callback) {
        installedCallback = callback;
    }

    public void addLoadedListener(LocalAppsLoadedListener listener) {
        if (listener != null) {
            loadedListeners.add(listener);
        }
    }

    public void removeLoadedListener(LocalAppsLoadedListener listener) {
        loadedListeners.remove(listener);
    }

    /**
     * The installed apps are known: sort them and tell the cache listeners.
     */
    void notifyLoaded() {
        // Sorting comes first, so loaded listeners read the fresh sorted lists.
        sortLocalApps();
        for (Object listener : loadedListeners) {
            ((LocalAppsLoadedListener) listener).onLocalAppsLoaded();
        }
    }

    void clearLoadedListeners() {
        loadedListeners.clear();
    }

    void notifyChanged() {
        for (Object listener : listeners) {
            ((LocalAppListener) listener).onLoadFinished();
        }
    }

    void notifyContentChanged() {
        for (Object listener : listeners) {
            ((LocalAppListener) listener).onContentChanged();
        }
    }

    void notifyAppChanged(LocalAppInfo info) {
        for (Object listener : listeners) {
            ((LocalAppListener) listener).onAppAdded(info);
        }
    }

    /**
     * The server has answered for one app (after a package change).
     */
    void notifyAppUpdated(LocalAppInfo info) {
        for (Object listener : listeners) {
            ((LocalAppListener) listener).onAppUpdated(info);
        }
    }

    void addPendingInstall(String packageName, PendingInstall pendingInstall) {
        // Sets are made per package on first use; the set ignores the same PendingInstall added
        // twice.
        CopyOnWriteArraySet set = (CopyOnWriteArraySet) packageListeners.get(packageName);
        if (set == null) {
            set = new CopyOnWriteArraySet();
            packageListeners.put(packageName, set);
        }
        set.add(pendingInstall);
    }

    void removePending(PendingInstall pendingInstall) {
        // The package is not given, so every set is searched; a set left empty stays in the map.
        for (Object set : packageListeners.values()) {
            ((CopyOnWriteArraySet) set).remove(pendingInstall);
        }
    }
}
