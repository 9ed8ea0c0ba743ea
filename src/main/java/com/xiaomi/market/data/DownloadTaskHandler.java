/*
 * Runs on the task thread and decides when app download and install jobs start, keeping a queue of
 * waiting apps and a count of active ones. On construction it posts a QueueRefreshTask.
 * restoreDownloads rebuilds the manager's maps from the persisted download table: rows in state -3
 * are re-registered with their existing download id, rows in -1 are restarted or queued, and rows
 * in -2 are deleted along with their system download. Public entry points only post runnables to
 * this handler, so queue changes happen on its looper. Failure paths clear the app from the
 * manager's collections and the table, notify listeners and usually post processNext.
 */
package com.xiaomi.market.data;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.forfun.ericxiang.R;
import com.google.android.collect.Lists;
import com.xiaomi.market.MarketApp;
import com.xiaomi.market.db.ColumnProjections;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.DownloadEntry;
import com.xiaomi.market.model.DownloadInfo;
import com.xiaomi.market.model.LabeledCount;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.DownloadPathUris;
import com.xiaomi.market.util.DownloadUris;
import com.xiaomi.market.util.MarketUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

class DownloadTaskHandler extends Handler {
    final DownloadInstallManager installManager;
    /**
     * Number of jobs counted as running; increments here happen under the queuedApps lock, and
     * volatile lets getTaskCount on other threads see the latest value.
     */
    volatile int activeTaskCount = 0;
    /**
     * AppInfo objects waiting for a free slot; getQueuedApps returns a snapshot copy.
     */
    ConcurrentLinkedQueue queuedApps = new ConcurrentLinkedQueue();
    ConcurrentHashMap appTasks = new ConcurrentHashMap();

    public DownloadTaskHandler(DownloadInstallManager installManager, Looper looper) {
        super(looper);
        this.installManager = installManager;
        initialize();
    }

    /**
     * Posting instead of running inline defers the work until the looper handles it, after the
     * constructor has returned.
     */
    private void initialize() {
        post(new QueueRefreshTask(this));
    }


    public ArrayList getQueuedApps() {
        return new ArrayList(queuedApps);
    }

    public int getActiveTaskCount() {
        return this.activeTaskCount;
    }

    final void restoreDownloads() {
        ArrayList restartApps = Lists.newArrayList();
        HashMap removeEntries = new HashMap();
        ContentResolver contentResolver = this.installManager.mContext.getContentResolver();
        // Columns are read by position in the order of ColumnProjections.downloadColumns: package,
        // download id, hash, state, install mode, diff hash, diff size.
        Cursor resultCursor = contentResolver.query(DownloadUris.DOWNLOAD_URI, ColumnProjections.downloadColumns, null, null, null);
        if (resultCursor != null) {
            try {
                if (!resultCursor.isClosed()) {
                    // Rewinds to before the first row so that the moveToNext loop also visits row
                    // 0.
                    resultCursor.moveToPosition(-1);
                    while (resultCursor.moveToNext()) {
                        String packageName = resultCursor.getString(0);
                        long downloadId = resultCursor.getLong(1);
                        String hash = resultCursor.getString(2);
                        int downloadState = resultCursor.getInt(3);
                        int installMode = resultCursor.getInt(4);
                        String diffHash = resultCursor.getString(5);
                        int diffSize = resultCursor.getInt(6);
                        if (!TextUtils.isEmpty(packageName)) {
                            if (MarketUtils.DEBUG) {
                                Log.d("MarketDownloadInstallManager", "Download/install app " + packageName + " restarts");
                            }
                            switch (downloadState) {
                                // The row already has a system download, so only the id map, the
                                // active count, listeners, the pending list and the DownloadInfo
                                // are restored; no new task starts.
                                case -3:
                                    installManager.downloadIdMap.put(downloadId, packageName);
                                    if (MarketUtils.DEBUG) {
                                        Log.d("MarketDownloadInstallManager", "App " + packageName + " is readded to download list");
                                    }

                                    synchronized (installManager.listeners) {
                                        for (AppStateListener listener : (HashSet<AppStateListener>) installManager.listeners) {
                                            listener.onQueued(packageName);
                                        }
                                    }

                                    synchronized (this.queuedApps) {
                                        // Each such row adds one to the count without checking for
                                        // a free slot, so several restored downloads can all count
                                        // as active.
                                        activeTaskCount = activeTaskCount + 1;
                                    }


                                    synchronized (installManager.pendingPackages) {
                                        if (!installManager.pendingPackages.contains(packageName)) {
                                            installManager.pendingPackages.add(packageName);
                                        }

                                        installManager.downloadInfoMap.put(packageName, new DownloadInfo(installMode, hash, diffHash, diffSize));
                                    }
                                    break;
                                // Restarted in the loop below, after the cursor is closed, and
                                // only when AppInfo still knows the id.
                                case -1:
                                    AppInfo appInfo = AppInfo.findById(packageName);

                                    if (appInfo != null) {
                                        restartApps.add(appInfo);
                                        synchronized (installManager.pendingPackages) {
                                            if (!installManager.pendingPackages.contains(packageName)) {
                                                installManager.pendingPackages.add(packageName);
                                            }
                                        }
                                    }
                                    break;
                                case -2:
                                    // The id is kept as a string and parsed back when the rows are
                                    // deleted below.
                                    removeEntries.put(packageName, String.valueOf(downloadId));
                            }
                        }
                    }
                }
            } finally {
                if (resultCursor != null) {
                    resultCursor.close();
                }

            }

        }

        // A restarted app runs at once only while nothing is queued and no task is active.
        // Example: two restarted apps with a count of 0 means the first starts and raises the
        // count to 1, and the second is queued with progress 0. Any restored -3 row already makes
        // the count at least 1, so then every restarted app is queued.
        for (AppInfo appInfo : (ArrayList<AppInfo>) restartApps) {
            synchronized (queuedApps) {
                if (queuedApps.isEmpty() && activeTaskCount < 1) {
                    activeTaskCount = activeTaskCount + 1;
                    startTask(appInfo, null);
                } else {
                    queuedApps.add(appInfo);
                    installManager.progressHandler.updateProgress(appInfo.appId, 0);
                }
            }
        }

        // Deletes each collected row from the table and, when its id is positive, the system
        // download as well.
        for (String packageName : (Set<String>) removeEntries.keySet()) {
            long downloadId = Long.parseLong((String) removeEntries.get(packageName));

            Uri uri = Uri.withAppendedPath(DownloadUris.DOWNLOAD_URI, packageName);
            contentResolver.delete(uri, null, null);
            if (downloadId > 0L) {
                installManager.downloadManager.remove(downloadId);
            }
        }
        // Runs after all restore work, so the refresh sees the rebuilt maps.
        this.installManager.progressHandler.scheduleRefresh();
    }

    public void enqueueInstall(AppInfo appInfo, LabeledCount labeledCount) {
        // Posted so the enqueue runs on the task looper in order with the other queue changes.
        post(new EnqueueTask(this, appInfo, labeledCount));
    }


    public void cancelInstall(AppInfo appInfo) {
        post(new CancelTask(this, appInfo));
    }


    /**
     * Each job runs on a new plain thread, not on this handler's looper; restoreDownloads raises
     * activeTaskCount before calling this.
     */
    final void startTask(AppInfo appInfo, LabeledCount labeledCount) {
        (new Thread(new DownloadInstallTask(this, appInfo, labeledCount))).start();
    }

    /**
     * True only when the entry has a diff path, the app is installed locally with a source
     * directory, and the long preference stored under the package name differs from the server
     * version code.
     */
    boolean needsUpdate(AppInfo appInfo, DownloadEntry downloadEntry) {
        LocalAppInfo localAppInfo = LocalAppManager.getInstance().getLocalApp(appInfo.packageName);

        return !TextUtils.isEmpty(downloadEntry.diffPath)
                && appInfo != null
                && localAppInfo != null
                && !TextUtils.isEmpty(localAppInfo.sourceDir)
                && MarketUtils.getLongPref(localAppInfo.packageName, installManager.mContext) != appInfo.versionCode;
    }

    /**
     * Sets base HOST and takes apkPath from permissionText, leaving hash, extra and both diff
     * fields empty; with diffPath empty, needsUpdate returns false for such an entry.
     */
    final DownloadEntry createUpdateRequest(AppInfo appInfo, LabeledCount labeledCount) {
        DownloadEntry downloadRequest = new DownloadEntry();
        downloadRequest.downloadBase = AppInfo.HOST;
        downloadRequest.apkPath = appInfo.permissionText;
        downloadRequest.unfit = 0;
        downloadRequest.hash = "";
        downloadRequest.extra = "";
        downloadRequest.diffPath = "";
        downloadRequest.diffHash = "";
        return downloadRequest;
    }

    /**
     * Returns the id assigned by the system DownloadManager, or -1 when storage is unavailable or
     * the request is rejected.
     */
    long enqueueDownload(String downloadUrl, AppInfo appInfo) {
        long downloadId = -1L;
        Uri uri = Uri.parse(downloadUrl);
        try {
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setMimeType("application/apk-ota");
            request.setTitle(appInfo.displayName);
            // Below SDK 11, or at N and above, the download goes to an explicit file in the app's
            // external downloads folder, and that path is stored in the path table under appId.
            // Between those levels, DownloadManager picks the location itself.
            if (!DeviceInfo.isSdkAtLeast11() || DeviceInfo.sdkInt >= Build.VERSION_CODES.N) {
                if (!MarketUtils.isExternalStorageAvailable(true)) {
                    MarketApp.showToastResource(R.string.external_storage_unavailable, 0);
                    return downloadId;
                }

                File directory = new File(MarketApp.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/apks");
                if (directory != null && !directory.exists()) {
                    directory.mkdirs();
                }

                // The file name is the package name plus .apk, so every download of the same
                // package targets the same path.
                File apkFile = new File(directory.getAbsoluteFile() + "/" + appInfo.packageName + ".apk");
                request.setDestinationUri(Uri.parse("file://" + apkFile.getAbsolutePath()));
                ContentValues values = new ContentValues();

                values.put("file_path", apkFile.getAbsolutePath());

                MarketApp.getAppContext().getContentResolver().update(Uri.withAppendedPath(DownloadPathUris.DOWNLOAD_PATH_URI, appInfo.appId), values, null, null);
            }

            downloadId = installManager.downloadManager.enqueue(request);
        } catch (IllegalArgumentException ex) {
            Log.e("MarketDownloadInstallManager", ex.getMessage());
        }

        return downloadId;
    }

    final void cancelDownloadTask(long downloadId) {
        post(new CancelByIdTask(this, downloadId));
    }

    /**
     * Clears the pending entry, table row, progress and per-package listeners, then tells global
     * listeners. Unlike the other failure paths, it neither notifies the install handler nor posts
     * processNext.
     */
    final void onWaitingFailed(String packageName, int resultCode) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        synchronized (installManager.pendingPackages) {
            installManager.pendingPackages.remove(packageName);
        }


        Uri uri = Uri.withAppendedPath(DownloadUris.DOWNLOAD_URI, packageName);
        installManager.mContext.getContentResolver().delete(uri, null, null);
        Log.e("MarketDownloadInstallManager", "Download/install App " + packageName + " fails : waiting");
        installManager.appProgressMap.remove(packageName);
        synchronized (installManager.progressListenersMap) {
            installManager.progressListenersMap.remove(packageName);
        }

        synchronized (installManager.listeners) {
            for (AppStateListener listener : (HashSet<AppStateListener>) installManager.listeners) {
                listener.onStateChanged(packageName, resultCode);
            }
        }

    }

    /**
     * Same cleanup for a failure before any download id exists, plus an install-failed notice and
     * processNext so the queue moves on.
     */
    final void onConnectFailed(String packageName, int resultCode) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        synchronized (installManager.pendingPackages) {
            installManager.pendingPackages.remove(packageName);
        }

        Uri uri = Uri.withAppendedPath(DownloadUris.DOWNLOAD_URI, packageName);
        installManager.mContext.getContentResolver().delete(uri, null, null);
        Log.e("MarketDownloadInstallManager", "Download/install App " + packageName + " fails : connect");
        installManager.appProgressMap.remove(packageName);
        synchronized (installManager.progressListenersMap) {
            installManager.progressListenersMap.remove(packageName);
        }


        AppInfo appInfo = AppInfo.findById(packageName);
        if (appInfo != null) {
            installManager.installHandler.notifyInstallFailed(appInfo, resultCode);
        }

        synchronized (installManager.listeners) {
            for (AppStateListener listener : (HashSet<AppStateListener>) installManager.listeners) {
                listener.onStateChanged(packageName, resultCode);
            }
        }

        processNext();
    }

    final void onDownloadFailed(long downloadId, int resultCode) {
        if (downloadId < 0L) {
            return;
        }

        // The mapping is removed before anything else, so a second failure report for the same id
        // finds no package and returns early.
        String packageName = (String) installManager.downloadIdMap.remove(Long.valueOf(downloadId));
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        installManager.downloadInfoMap.remove(packageName);
        if (MarketUtils.DEBUG) {
            Log.d("MarketDownloadInstallManager", "App " + packageName + " is removed from download list");
        }


        synchronized (installManager.pendingPackages) {
            installManager.pendingPackages.remove(packageName);
        }


        Uri uri = Uri.withAppendedPath(DownloadUris.DOWNLOAD_URI, packageName);
        installManager.mContext.getContentResolver().delete(uri, null, null);
        Log.e("MarketDownloadInstallManager", "Download/install App " + packageName + " fails : download");
        installManager.appProgressMap.remove(packageName);
        synchronized (installManager.progressListenersMap) {
            installManager.progressListenersMap.remove(packageName);
        }

        // Removing the download from the system DownloadManager also deletes its downloaded file.
        installManager.downloadManager.remove(downloadId);

        AppInfo info = AppInfo.findById(packageName);
        if (info != null) {
            installManager.installHandler.notifyInstallFailed(info, resultCode);
        }

        synchronized (installManager.listeners) {
            for (AppStateListener appStateListener : (HashSet<AppStateListener>) installManager.listeners) {
                appStateListener.onStateChanged(packageName, resultCode);
            }
        }

        processNext();
    }

    /**
     * Only drops the id mapping and marks the table row with state -2; the row itself is deleted
     * later by restoreDownloads. The pending entry, progress and listeners are left in place.
     */
    final void onDownloadRemoved(long downloadId) {
        if (downloadId < 0L) {
            return;
        }
        String packageName = (String) installManager.downloadIdMap.remove(Long.valueOf(downloadId));

        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        Uri uri = Uri.withAppendedPath(DownloadUris.DOWNLOAD_URI, packageName);
        ContentValues values = new ContentValues();
        values.put("state", -2);
        installManager.mContext.getContentResolver().update(uri, values, null, null);
        if (MarketUtils.DEBUG) {
            Log.d("MarketDownloadInstallManager", "App " + packageName + " is removed from download list");
        }
    }

    /**
     * Posts NextTaskRunnable so the next queued app is handled on this looper after the current
     * message.
     */
    public void processNext() {
        post(new NextTaskRunnable(this));
    }
}
