/*
 * Cancels one app's download on the task thread. run first removes the app from queuedApps, which
 * tells it whether the app was only waiting. It then looks up the system download id that maps to
 * the app. The static cancel undoes the bookkeeping. When the app was not waiting, it held the
 * active slot, so processNext starts the next task.
 */
package com.xiaomi.market.data;

import android.net.Uri;

import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.util.DownloadUris;

import java.util.HashSet;
import java.util.Map;

/**
 * Cancels a queued or running download: drops it from the queue or the system downloads and from
 * every map, deletes its row and, if it was the active task, starts the next one.
 */
class CancelTask implements Runnable {
    final DownloadTaskHandler handler;
    final AppInfo appInfo;

    CancelTask(DownloadTaskHandler handler, AppInfo appInfo) {
        this.handler = handler;
        this.appInfo = appInfo;
    }

    @Override
    public void run() {
        boolean queued;
        synchronized (handler.queuedApps) {
            queued = handler.queuedApps.remove(appInfo);
        }
        long downloadId = -1L;
        // Every entry is checked and a later match overwrites an earlier one; -1 stays when no
        // system download maps to the app.
        for (Object entry : handler.installManager.downloadIdMap.entrySet()) {
            if (appInfo.appId.equals(((Map.Entry) entry).getValue())) {
                downloadId = (Long) ((Map.Entry) entry).getKey();
            }
        }
        cancel(handler, appInfo.appId, queued, downloadId);
    }

    static void cancel(DownloadTaskHandler handler, String appId, boolean queued, long downloadId) {
        DownloadInstallManager manager = handler.installManager;
        // The id is dropped even when the app turns out not to be pending, so the system download
        // is removed in any case.
        if (downloadId >= 0) {
            manager.downloadIdMap.remove(downloadId);
            manager.downloadManager.remove(downloadId);
        }
        synchronized (manager.pendingPackages) {
            // pendingPackages decides whether anything else happens: an app that was already
            // cancelled or never enqueued stops here, and listeners hear nothing.
            if (!manager.pendingPackages.remove(appId)) {
                return;
            }
            manager.downloadInfoMap.remove(appId);
        }
        manager.appProgressMap.remove(appId);
        synchronized (manager.progressListenersMap) {
            manager.progressListenersMap.remove(appId);
        }
        manager.mContext.getContentResolver().delete(Uri.withAppendedPath(DownloadUris.DOWNLOAD_URI, appId), null, null);
        synchronized (manager.listeners) {
            for (AppStateListener listener : (HashSet<AppStateListener>) manager.listeners) {
                listener.onRemoved(appId);
            }
        }
        // Only a removed waiting app keeps the current task running; any other cancel frees the
        // slot and starts the next one.
        if (!queued) {
            handler.processNext();
        }
    }
}
