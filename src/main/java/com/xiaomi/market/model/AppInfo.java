/*
 * Holds one market app's catalogue details together with its local install status and the
 * listeners that follow that status. Static methods hand lookups and caching to one shared
 * AppInfoManager that init creates. refreshStatus derives the status from LocalAppManager and
 * DownloadInstallManager. Only when the status changed does it call every primary listener and
 * then every secondary one.
 */
package com.xiaomi.market.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.util.MarketUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class AppInfo {
    public enum AppStatus {
        STATUS_NORMAL, STATUS_INSTALLED, STATUS_INSTALLING;
        @Override
        public String toString() {
            return this == STATUS_NORMAL ? "STATUS_NORMAL"
                    : this == STATUS_INSTALLED ? "STATUS_INSTAILLED"
                            : this == STATUS_INSTALLING ? "STATUS_INSTALLING" : "STATUS_NONE";
        }
    }

    public String appId = "";
    public String packageName = "";
    public String displayName = "";
    public int versionCode = 0;
    public String versionName = "";
    public String developer = "";
    public String developerId = "";
    public double rating = 0;
    public String icon = "";
    public int size = 0;
    public long updateTime = 0;
    public String price = "";
    public String permissionText = "";

    public String description = "";
    /**
     * hasDetails calls isEmpty on this without a null check, so it must stay non-null.
     */
    public String changeLog = "";

    public String web = "";
    public int ratingCount = 0;

    public String keyword = "";
    public int fitness = 0;

    /**
     * copy hands these same list objects to the new AppInfo, so adding to one list shows in both.
     */
    public ArrayList<String> permissions = new ArrayList<String>();
    public ArrayList<String> screenshots = new ArrayList<String>();
    public ArrayList<String> images = new ArrayList<String>();
    public ArrayList<String> reviews = new ArrayList<String>();
    public ArrayList<String> dependencies = new ArrayList<String>();

    public String category = "";
    public String screenShotUrl = "";
    public String iconUrl = "";
    public AppStatus status = AppStatus.STATUS_NORMAL;

    public int flags = 0;

    /**
     * Set once by init and never replaced.
     */
    private static AppInfoManager manager;

    public static String HOST = "";

    /**
     * Instances come only from create and copy.
     */
    private AppInfo() {
    }

    /**
     * Only the first context is used. init must run before findById, intern or
     * lookupCached, because those dereference manager.
     */
    public static void init(Context context) {
        if (manager == null) {
            manager = new AppInfoManager(context);
        }
    }

    public static AppInfo findById(String appId) {
        return manager.getAppInfo(appId);
    }

    /**
     * Only appId is set, and the result is not handed to the manager here.
     */
    public static AppInfo create(String appId) {
        AppInfo appInfo = new AppInfo();
        appInfo.appId = appId;
        return appInfo;
    }

    public static AppInfo intern(AppInfo appInfo) {
        return manager.updateAppInfo(appInfo);
    }

    public static AppInfo lookupCached(AppInfo appInfo) {
        return manager.addAppInfo(appInfo);
    }

    /**
     * Created on first add. Copy-on-write sets let refreshStatus iterate without the lock while
     * listeners are added or removed, and adding a listener already present does nothing.
     */
    CopyOnWriteArraySet primaryListeners;
    CopyOnWriteArraySet secondaryListeners;

    /**
     * A null listener is ignored. A listener added once with each flag sits in both sets and hears
     * each change twice.
     */
    public synchronized void addListener(final AppStatusListener listener,
            boolean isPrimaryListener) {
        if (listener != null) {
            if (isPrimaryListener) {
                if (primaryListeners == null) {
                    primaryListeners = new CopyOnWriteArraySet();
                }
                primaryListeners.add(listener);
            } else {
                if (secondaryListeners == null) {
                    secondaryListeners = new CopyOnWriteArraySet();
                }
                secondaryListeners.add(listener);
            }
        }
    }

    /**
     * Removes from both sets, since the caller need not say which one it used.
     */
    public synchronized void removeListener(final AppStatusListener listener) {
        if (listener != null) {
            if (primaryListeners != null) {
                primaryListeners.remove(listener);
            }
            if (secondaryListeners != null) {
                secondaryListeners.remove(listener);
            }
        }
    }

    /**
     * Not synchronized; listeners run on the caller's thread, after status already holds the new
     * value.
     */
    public void refreshStatus() {
        LocalAppManager localAppManager = LocalAppManager.getInstance();
        AppStatus oldStatus = status;
        status = AppStatus.STATUS_NORMAL;

        if (localAppManager.isInstalled(this.packageName)) {
            status = AppStatus.STATUS_INSTALLED;
        }

        // Checked after installation, so a pending install wins: an installed app with a pending
        // package reports STATUS_INSTALLING.
        if (DownloadInstallManager.getInstance().isPendingPackage(appId)) {
            status = AppStatus.STATUS_INSTALLING;
        }

        // Listeners hear nothing when the recomputed status equals the old one, for example
        // INSTALLED followed by INSTALLED.
        if (oldStatus != status) {
            if (MarketUtils.DEBUG) {
                Log.d("MarketAppInfo", "status of app " + packageName + " has changed from "
                        + oldStatus + " to " + status);
            }
            if (primaryListeners != null) {
                for (AppStatusListener listener : (CopyOnWriteArraySet<AppStatusListener>) primaryListeners)
                    listener.onStatusChanged(this);
            }
            if (secondaryListeners != null) {
                for (AppStatusListener listener : (CopyOnWriteArraySet<AppStatusListener>) secondaryListeners)
                    listener.onStatusChanged(this);
            }
        }
    }

    /**
     * True when any of description, images, reviews or changeLog has content; ratings and
     * screenshots don't count.
     */
    public boolean hasDetails() {
        return !TextUtils.isEmpty(description) || !images.isEmpty() || !reviews.isEmpty()
                || !changeLog.isEmpty();
    }

    /**
     * Copies scalar fields and shares the list references. price, category, screenShotUrl,
     * iconUrl, status and flags keep their defaults, and no listeners are carried over.
     */
    public static AppInfo copy(final AppInfo info) {
        AppInfo appInfo = new AppInfo();
        appInfo.appId = info.appId;
        appInfo.packageName = info.packageName;
        appInfo.displayName = info.displayName;
        appInfo.versionCode = info.versionCode;
        appInfo.versionName = info.versionName;
        appInfo.developer = info.developer;
        appInfo.developerId = info.developerId;
        appInfo.rating = info.rating;
        appInfo.icon = info.icon;
        appInfo.size = info.size;
        appInfo.updateTime = info.updateTime;
        appInfo.description = info.description;
        appInfo.changeLog = info.changeLog;
        appInfo.web = info.web;
        appInfo.ratingCount = info.ratingCount;
        appInfo.keyword = info.keyword;
        appInfo.fitness = info.fitness;
        appInfo.permissions = info.permissions;
        appInfo.screenshots = info.screenshots;
        appInfo.images = info.images;
        appInfo.reviews = info.reviews;
        appInfo.dependencies = info.dependencies;
        appInfo.permissionText = info.permissionText;
        return appInfo;
    }

    /**
     * True when the package has no local entry or the local versionCode is lower. For example,
     * local 5 against catalogue 6 gives true, and 6 against 6 gives false.
     */
    public boolean isUpgradable() {
        LocalAppInfo localAppInfo = LocalAppManager.getInstance().getLocalApp(packageName);
        return localAppInfo == null || localAppInfo.versionCode < this.versionCode;
    }
}
