/*
 * Registers an app for download on the task thread. Its appId goes into pendingPackages, a waiting
 * row goes into the download table and the state listeners hear onQueued. Under the queuedApps
 * lock it then either starts the download at once or queues it behind the others. An appId that is
 * already pending is ignored, with no row and no listener call.
 */
package com.xiaomi.market.data;

import android.content.ContentValues;

import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.LabeledCount;
import com.xiaomi.market.util.DownloadUris;

import java.util.HashSet;

/**
 * Adds the app to the pending apps and the download table (state -1, waiting), then starts it at
 * once when no task is active, else queues it.
 */
class EnqueueTask implements Runnable {
    final DownloadTaskHandler handler;
    final AppInfo appInfo;
    final LabeledCount ref;

    EnqueueTask(DownloadTaskHandler handler, AppInfo appInfo, LabeledCount ref) {
        this.handler = handler;
        this.appInfo = appInfo;
        this.ref = ref;
    }

    @Override
    public void run() {
        DownloadInstallManager manager = handler.installManager;
        synchronized (manager.pendingPackages) {
            // The check and the add share one lock, so two enqueues of the same app cannot both
            // get past this point.
            if (manager.pendingPackages.contains(appInfo.appId)) {
                return;
            }
            manager.pendingPackages.add(appInfo.appId);
        }
        ContentValues values = new ContentValues();
        values.put("app_id", appInfo.appId);
        values.put("state", -1);
        manager.mContext.getContentResolver().insert(DownloadUris.DOWNLOAD_URI, values);
        synchronized (manager.listeners) {
            for (AppStateListener listener : (HashSet<AppStateListener>) manager.listeners) {
                listener.onQueued(appInfo.appId);
            }
        }
        synchronized (handler.queuedApps) {
            // The app starts only when nothing is waiting and no task is counted, so apps queued
            // earlier keep their turn.
            if (handler.queuedApps.isEmpty() && handler.activeTaskCount < 1) {
                // The slot is counted under the queuedApps lock before startTask runs, so a
                // concurrent enqueue sees it taken.
                handler.activeTaskCount = handler.activeTaskCount + 1;
                handler.startTask(appInfo, ref);
            } else {
                handler.queuedApps.add(appInfo);
                // Status 0 goes to the progress thread, so the UI can show the app as waiting.
                manager.progressHandler.updateProgress(appInfo.appId, 0);
            }
        }
    }
}
