/*
 * Keeps one shared AppInfo object per appId, plus an index from package name to the appIds seen
 * under it, so that install and download events can find the objects to refresh. Both maps are
 * concurrent and the per-package sets are CopyOnWriteArraySet, so lookups can run while entries
 * are being added. The constructor registers AppInfoDataListener with LocalAppManager and
 * AppInfoPackageListener with DownloadInstallManager, and both call back into getAppInfosByPackage
 * or getAppInfo. addAppInfo keeps the first instance stored for an id, while updateAppInfo merges
 * newer fields into it and notifies its listeners.
 */
package com.xiaomi.market.model;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.market.data.AppStateListener;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.LocalAppListener;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.util.MarketUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class AppInfoManager
{
    /**
     * Package-private so that AppInfoDataListener can read the installed app lists.
     */
    LocalAppManager dataSource;
    /**
     * Maps packageName to a CopyOnWriteArraySet of appId strings; filled by indexPackage and never
     * pruned in this class.
     */
    private ConcurrentHashMap appIdsByPackage;
    /**
     * Maps appId to the single shared AppInfo instance handed out to callers.
     */
    private ConcurrentHashMap appInfosById;
    private Context mContext;
    private Handler mHandler;
    private LocalAppListener dataListener;
    private AppStateListener packageListener;
    
    public AppInfoManager(Context context)
    {
        // new Handler() binds to the calling thread's Looper, so construction must happen on a
        // thread that has one.
        mHandler = new Handler();
        dataListener = new AppInfoDataListener(this);
        packageListener = new AppInfoPackageListener(this);
        mContext = context;
        appInfosById = new ConcurrentHashMap();
        appIdsByPackage = new ConcurrentHashMap();
        dataSource = LocalAppManager.getInstance();
        // Listeners are registered only after both maps exist, so a callback that arrives at once
        // finds them initialized.
        dataSource.addListener(dataListener);
        DownloadInstallManager.getInstance().addGlobalListener(packageListener);
    }

    final ArrayList getAppInfosByPackage(String packageName)
    {
        // Returns null, not an empty list, when nothing is indexed for the package. A package
        // whose ids are all missing from appInfosById yields an empty list instead.
        if (appIdsByPackage == null || appIdsByPackage.isEmpty())
        {
            return null;
        }
        ArrayList list = new ArrayList();
        CopyOnWriteArraySet appIds = (CopyOnWriteArraySet)appIdsByPackage.get(packageName);
        if (appIds == null || appIds.isEmpty())
        {
            return null;
        }
        for (Iterator iterator = appIds.iterator(); iterator.hasNext();)
        {
            String appId = (String)iterator.next();
            AppInfo appinfo = getAppInfo(appId);
            if (appinfo != null)
            {
                list.add(appinfo);
            }
        }

        return list;
    }

    public AppInfo getAppInfo(String appId)
    {
        // Null or empty ids return null without touching the map, because ConcurrentHashMap throws
        // on a null key.
        if (TextUtils.isEmpty(appId))
        {
            return null;
        } else
        {
            return (AppInfo)appInfosById.get(appId);
        }
    }

    /**
     * Registers appinfo.appId under its packageName and creates the set the first time a package
     * is seen; adding an id that is already present changes nothing.
     */
    private void indexPackage(AppInfo appinfo)
    {
        CopyOnWriteArraySet appIds;
        appIds = (CopyOnWriteArraySet)appIdsByPackage.get(appinfo.packageName);
        if (appIds == null)
        {
            appIds = new CopyOnWriteArraySet();
            appIdsByPackage.put(appinfo.packageName, appIds);
        }
        if (!appIds.contains(appinfo.appId))
        {
            appIds.add(appinfo.appId);
        }
    }

    public AppInfo addAppInfo(AppInfo appinfo)
    {
        // Null input returns null.
        if (appinfo == null)
        {
            appinfo = null;
        } else
        {
            // The package is indexed even when the id is already known, so a second package name
            // for the same id also becomes searchable.
            indexPackage(appinfo);
            if (!appInfosById.containsKey(appinfo.appId))
            {
                appInfosById.put(appinfo.appId, appinfo);
                appinfo.refreshStatus();
            } else
            {
                // The first stored instance wins: the caller's object is discarded and the stored
                // one returned, so callers must use the return value.
                appinfo = (AppInfo)appInfosById.get(appinfo.appId);
            }
        }
        return appinfo;
    }

    public AppInfo updateAppInfo(AppInfo appinfo)
    {
        boolean extraInfoChanged;
        if (appinfo == null)
        {
            return null;
        }
        indexPackage(appinfo);
        // An unknown id is stored as given and refreshed, just as in addAppInfo, and no listeners
        // are notified.
        if (!appInfosById.containsKey(appinfo.appId))
        {
            appInfosById.put(appinfo.appId, appinfo);
            appinfo.refreshStatus();
            return appinfo;
        }
        AppInfo existingInfo;
        boolean baseInfoChanged;

        baseInfoChanged = false;
        extraInfoChanged = false;
        existingInfo = (AppInfo)appInfosById.get(appinfo.appId);
        // A base change copies every base and extra field and marks both kinds as changed. It also
        // copies dependencies and permissionText, which the extra-only branch leaves alone.
        if (hasBaseInfoChanged(existingInfo, appinfo))
        {
            existingInfo.packageName = appinfo.packageName;
            existingInfo.displayName = appinfo.displayName;
            existingInfo.versionCode = appinfo.versionCode;
            existingInfo.versionName = appinfo.versionName;
            existingInfo.developer = appinfo.developer;
            existingInfo.developerId = appinfo.developerId;
            existingInfo.rating = appinfo.rating;
            existingInfo.icon = appinfo.icon;
            existingInfo.size = appinfo.size;
            existingInfo.updateTime = appinfo.updateTime;
            existingInfo.description = appinfo.description;
            existingInfo.changeLog = appinfo.changeLog;
            existingInfo.web = appinfo.web;
            existingInfo.ratingCount = appinfo.ratingCount;
            existingInfo.keyword = appinfo.keyword;
            existingInfo.fitness = appinfo.fitness;
            existingInfo.permissions = appinfo.permissions;
            existingInfo.screenshots = appinfo.screenshots;
            existingInfo.images = appinfo.images;
            existingInfo.reviews = appinfo.reviews;
            existingInfo.dependencies = appinfo.dependencies;
            existingInfo.permissionText = appinfo.permissionText;
            existingInfo.flags = appinfo.flags;
            existingInfo.refreshStatus();
            baseInfoChanged = true;
            extraInfoChanged = true;
        } else
        if (hasExtraInfoChanged(existingInfo, appinfo))
        {
            // In an extra-only change the base fields keep their stored values.
            existingInfo.description = appinfo.description;
            existingInfo.changeLog = appinfo.changeLog;
            existingInfo.web = appinfo.web;
            existingInfo.ratingCount = appinfo.ratingCount;
            existingInfo.keyword = appinfo.keyword;
            existingInfo.fitness = appinfo.fitness;
            existingInfo.permissions = appinfo.permissions;
            existingInfo.screenshots = appinfo.screenshots;
            existingInfo.images = appinfo.images;
            existingInfo.reviews = appinfo.reviews;
            existingInfo.flags = appinfo.flags;
            existingInfo.refreshStatus();
            extraInfoChanged = true;
        }
        // iconUrl is taken whenever the new value is non-empty, even if nothing else changed, and
        // on its own it triggers no notification.
        if (!TextUtils.isEmpty(appinfo.iconUrl))
        {
            existingInfo.iconUrl = appinfo.iconUrl;
        }
        // primaryListeners hear only base changes, while secondaryListeners hear both base and
        // extra changes, so a base change notifies both sets. Each listener gets onInfoChanged and
        // then onStatusChanged.
        if (baseInfoChanged && existingInfo.primaryListeners != null)
        {
            if (MarketUtils.DEBUG)
            {
                String message = "Base info of app " + existingInfo.packageName + " has changed, notify all listeners";
                Log.d("MarketAppInfo", message);
            }
            for (Iterator iterator = existingInfo.primaryListeners.iterator(); iterator.hasNext();)
            {
                AppStatusListener listener = (AppStatusListener)iterator.next();
                listener.onInfoChanged(existingInfo);
                listener.onStatusChanged(existingInfo);
            }

        }

        if (extraInfoChanged) {
            if (existingInfo.secondaryListeners != null)
            {
                if (MarketUtils.DEBUG)
                {
                    String message = "Extra info of app " + existingInfo.packageName + " has changed, notify all listeners";
                    Log.d("MarketAppInfo", message);
                }
                for (Iterator iterator = existingInfo.secondaryListeners.iterator(); iterator.hasNext();)
                {
                    AppStatusListener listener = (AppStatusListener)iterator.next();
                    listener.onInfoChanged(existingInfo);
                    listener.onStatusChanged(existingInfo);
                }

            }
        }
        // Once the id was known, the stored instance is returned, never the argument.
        return existingInfo;
    }

    /**
     * Compares the ten base fields: packageName, displayName, versionCode, versionName, developer,
     * developerId, rating, icon, size and updateTime. iconUrl is not among them.
     */
    public boolean hasBaseInfoChanged(AppInfo oldInfo, AppInfo newInfo)
    {
        boolean changed;
        if (!TextUtils.equals(oldInfo.packageName, newInfo.packageName) || !TextUtils.equals(oldInfo.displayName, newInfo.displayName) || oldInfo.versionCode != newInfo.versionCode || !TextUtils.equals(oldInfo.versionName, newInfo.versionName) || !TextUtils.equals(oldInfo.developer, newInfo.developer) || !TextUtils.equals(oldInfo.developerId, newInfo.developerId) || oldInfo.rating != newInfo.rating || !TextUtils.equals(oldInfo.icon, newInfo.icon) || oldInfo.size != newInfo.size || oldInfo.updateTime != newInfo.updateTime)
        {
            changed = true;
        } else
        {
            changed = false;
        }
        return changed;
    }

    /**
     * Example: a newInfo with empty description, changeLog, web and keyword, zero ratingCount,
     * fitness and flags, and empty lists returns false even if oldInfo has a description, so a
     * summary record cannot wipe stored details. permissions, screenshots, images and reviews are
     * dereferenced, so they must be non-null.
     */
    public boolean hasExtraInfoChanged(AppInfo oldInfo, AppInfo newInfo)
    {
        boolean isempty = TextUtils.isEmpty(newInfo.description);
        boolean changed = false;
        // Only compare when the new info actually carries extra details
        if (!isempty || !TextUtils.isEmpty(newInfo.changeLog) || !TextUtils.isEmpty(newInfo.web) || newInfo.ratingCount != 0 || !TextUtils.isEmpty(newInfo.keyword) || newInfo.fitness != 0 || !newInfo.permissions.isEmpty() || !newInfo.screenshots.isEmpty() || !newInfo.images.isEmpty() || !newInfo.reviews.isEmpty() || newInfo.flags != 0) {
            // The first differing field decides. The chain covers the same eleven fields that
            // updateAppInfo copies in its extra-only branch.
            if (!TextUtils.equals(oldInfo.description, newInfo.description))
            {
                changed = true;
            } else
            if (!TextUtils.equals(oldInfo.changeLog, newInfo.changeLog))
            {
                changed = true;
            } else
            if (!TextUtils.equals(oldInfo.web, newInfo.web))
            {
                changed = true;
            } else
            if (oldInfo.ratingCount != newInfo.ratingCount)
            {
                changed = true;
            } else
            if (!TextUtils.equals(oldInfo.keyword, newInfo.keyword))
            {
                changed = true;
            } else
            if (oldInfo.fitness != newInfo.fitness)
            {
                changed = true;
            } else
            if (!oldInfo.permissions.equals(newInfo.permissions))
            {
                changed = true;
            } else
            if (!oldInfo.screenshots.equals(newInfo.screenshots))
            {
                changed = true;
            } else
            if (!oldInfo.images.equals(newInfo.images))
            {
                changed = true;
            } else
            if (!oldInfo.reviews.equals(newInfo.reviews))
            {
                changed = true;
            } else
            if (oldInfo.flags != newInfo.flags)
            {
                changed = true;
            }
        }
        return changed;
    }
}
