/*
 * Keeps one process-wide manager that owns the bookkeeping for app download and install jobs and
 * hands the actual work to three handlers, each on its own background thread. init must run before
 * getInstance returns non-null. startThreads must run before startDownload, cancelDownload,
 * cancelDownloadById, installApk or getQueuedApps, because those methods dereference the handlers
 * it creates. The collections held here are read and written directly by the handler classes, so
 * pending ids, per-app progress, the download-id-to-package map and the listener sets are shared
 * across those threads. The plain collections are guarded by synchronizing on the collection
 * itself. Progress listeners are registered per package, while global listeners hear state changes
 * for every app.
 */
package com.xiaomi.market.data;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.LabeledCount;
import com.xiaomi.market.util.MarketUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Responsible for starting and processing download and install tasks
 */
public class DownloadInstallManager {
    /**
     * Single instance created by init; null until init has run.
     */
    private static DownloadInstallManager instance;
    /**
     * Package name to a CopyOnWriteArraySet of DataCallback; filled by addProgressListener and
     * dropped per package when a job fails.
     */
    ConcurrentHashMap progressListenersMap;
    /**
     * Set of AppStateListener; a plain HashSet, so every access here and in the task handler
     * synchronizes on it.
     */
    HashSet listeners;
    DownloadManager downloadManager;
    /**
     * Ids of apps with a job in progress; every access locks on the list, and isPendingPackage is
     * queried with appInfo.appId.
     */
    ArrayList pendingPackages;
    /**
     * Package name to the last known DownloadState, handed to each new progress listener as its
     * first value.
     */
    ConcurrentHashMap appProgressMap;
    /**
     * System download id to package name; entries are removed when a download fails or is removed.
     */
    ConcurrentHashMap downloadIdMap;
    /**
     * Package name to DownloadInfo (install mode, hash, diff hash, diff size) for downloads
     * restored from the download table.
     */
    ConcurrentHashMap downloadInfoMap;

    /**
     * Local app registry; also receives the PendingInstall queued by uninstallPackage.
     */
    LocalAppManager appDataManager;
    /**
     * Private app directory for APK files, created in the constructor if it is missing.
     */
    final File apkCacheDir;
    Context mContext;

    private HandlerThread progressThread;
    private HandlerThread taskThread;
    private HandlerThread installThread;

    /**
     * These handlers stay null until startThreads runs.
     */
    DownloadStatusHandler progressHandler;
    DownloadTaskHandler taskHandler;
    DownloadInstallHandler installHandler;

    /**
     * All collections start empty; a SecurityException from mkdirs is only logged, so apkCacheDir
     * may still be absent afterwards.
     */
    private DownloadInstallManager(Context context) {
        this.appDataManager = LocalAppManager.getInstance();
        mContext = context;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        pendingPackages = new ArrayList();
        downloadInfoMap = new ConcurrentHashMap();
        downloadIdMap = new ConcurrentHashMap();
        appProgressMap = new ConcurrentHashMap();
        progressListenersMap = new ConcurrentHashMap();
        listeners = new HashSet();

        // getDir creates the directory when needed, so the exists check below is only a fallback.
        apkCacheDir = context.getDir("apks", Context.MODE_PRIVATE);

        if (!apkCacheDir.exists()) {
            try {
                apkCacheDir.mkdirs();
            } catch (SecurityException e) {
                Log.e("MarketDownloadInstallManager", "Error creating cache folder" + e.toString());
            }
        }
    }

    /**
     * Later calls keep the first instance and ignore their context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new DownloadInstallManager(context);
        }
    }

    /**
     * Each HandlerThread is started before getLooper is called, because its looper only exists
     * once the thread runs. Creating DownloadTaskHandler already posts its queue refresh, so
     * restoring work begins here. A second call would create new threads and replace the handlers.
     */
    public void startThreads() {
        progressThread = new HandlerThread("ProgressThread");
        progressThread.start();
        progressHandler = new DownloadStatusHandler(this, progressThread.getLooper());

        taskThread = new HandlerThread("DownloadTaskManageThread");
        taskThread.start();
        taskHandler = new DownloadTaskHandler(this, taskThread.getLooper());

        installThread = new HandlerThread("InstallThread");
        installThread.start();
        installHandler = new DownloadInstallHandler(this, installThread.getLooper());
    }

    public static DownloadInstallManager getInstance() {
        return instance;
    }

    public boolean isPendingPackage(String packageName) {
        synchronized (pendingPackages) {
            return pendingPackages.contains(packageName);
        }
    }

    private boolean isNotInstalled(AppInfo appInfo) {
        return !appInfo.isUpgradable();
    }

    /**
     * Refreshes download status first, then rejects the request when the app id is already pending
     * or when isUpgradable is false. Otherwise the enqueue is posted to the task thread, so true
     * only means it was queued, not that a download has started.
     */
    public boolean startDownload(AppInfo appInfo, LabeledCount labeledCount) {
        progressHandler.queryDownloads();
        if (isPendingPackage(appInfo.appId)) {
            if (MarketUtils.DEBUG) {
                Log.d("MarketDownloadInstallManager", "App " + appInfo.packageName + " already exists");
            }
            return false;
        }

        if (isNotInstalled(appInfo)) {
            if (MarketUtils.DEBUG) {
                Log.d("MarketDownloadInstallManager", "App " + appInfo.packageName + " already install and has no updates");
            }
            return false;
        }


        taskHandler.enqueueInstall(appInfo, labeledCount);
        return true;
    }

    /**
     * Only apps in the pending list are cancelled; the cancellation itself runs later on the task
     * thread.
     */
    public void cancelDownload(AppInfo appInfo) {
        if (!isPendingPackage(appInfo.appId)) {
            if (MarketUtils.DEBUG) {
                Log.d("MarketDownloadInstallManager", "App " + appInfo.packageName + " doesn't exists");
            }
            return;
        }

        taskHandler.cancelInstall(appInfo);
    }

    /**
     * Negative ids are ignored, which covers the -1 that enqueueDownload returns on failure.
     */
    public void cancelDownloadById(long id) {
        if (id >= 0) {
            taskHandler.cancelDownloadTask(id);
        }
    }

    /**
     * Registers the callback under its package, then calls it at once with the current state,
     * which is null if no progress is known yet. The call happens on the caller's thread, outside
     * the lock.
     */
    public void addProgressListener(String packageName, DataCallback callback) {
        if (callback == null || TextUtils.isEmpty(packageName)) {
            return;
        }

        CopyOnWriteArraySet callbacks;
        synchronized (this.progressListenersMap) {
            callbacks = (CopyOnWriteArraySet) this.progressListenersMap.get(packageName);
            if (callbacks == null) {
                callbacks = new CopyOnWriteArraySet();
                this.progressListenersMap.put(packageName, callbacks);
            }
            // CopyOnWriteArraySet ignores duplicates, so registering the same callback twice keeps
            // one entry.
            callbacks.add(callback);
        }

        callback.onComplete(packageName, (DownloadState) this.appProgressMap.get(packageName));

    }

    /**
     * The per-package set stays in the map even after its last callback is removed.
     */
    public void removeProgressListener(String packageName, DataCallback callback) {
        if (callback == null || TextUtils.isEmpty(packageName)) {
            return;
        }

        CopyOnWriteArraySet callbacks;
        synchronized (this.progressListenersMap) {
            callbacks = (CopyOnWriteArraySet) this.progressListenersMap.get(packageName);
            if (callbacks != null) {
                callbacks.remove(callback);
            }
        }
    }

    /**
     * Duplicate listeners are ignored by the set.
     */
    public void addGlobalListener(AppStateListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeGlobalListener(AppStateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Builds a new list while holding the pending lock. Entries come from AppInfo.findById, whose
     * result other code here checks for null.
     */
    public final ArrayList getPendingAppInfos() {
        ArrayList pendingApps = new ArrayList();
        synchronized (this.pendingPackages) {
            for (String packageName : (ArrayList<String>) pendingPackages) {
                pendingApps.add(AppInfo.findById(packageName));
            }

            return pendingApps;
        }
    }

    public ArrayList getQueuedApps() {
        return this.taskHandler.getQueuedApps();
    }

    /**
     * Hands off to the install thread as a successful finish with result code 7.
     */
    public void installApk(String packageName, long downloadId, String filePath) {
        installHandler.onDownloadFinished(packageName, true, downloadId, 7);
    }

    /**
     * Registers a PendingInstall with the local app manager under appId, then asks the package
     * manager to delete that package with no observer and flags 0.
     */
    public void uninstallPackage(String packageName, String appId, long downloadId, String permissionText) {
        appDataManager.addPendingInstall(appId, new PendingInstall(installHandler, packageName, downloadId, permissionText));
        mContext.getPackageManager().deletePackage(appId, null, 0);
    }

    /**
     * Returns 0 while startThreads has not run yet.
     */
    public int getTaskCount() {
        if (taskHandler != null) {
            return taskHandler.getActiveTaskCount();
        } else {
            return 0;
        }

    }

    final void notifyPackageInstalled(AppInfo appInfo) {
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not an
        // activity.
        Intent installedIntent = new Intent("com.lbe.security.intent.PACKAGE_INSTALLED", Uri.fromParts("package", appInfo.packageName, null));
        installedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(installedIntent);
    }
}
