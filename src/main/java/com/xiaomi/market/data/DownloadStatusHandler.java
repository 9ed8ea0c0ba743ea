package com.xiaomi.market.data;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Runs on the "ProgressThread": keeps a cursor over the system downloads, turns their rows into
 * DownloadState records in appProgressMap and tells the progress listeners. A finished download
 * (the system's download-complete broadcast) is handed to DownloadStatusChecker on the task thread.
 */
class DownloadStatusHandler extends Handler {
    final DownloadInstallManager downloadCenter;
    Cursor cursor;
    private DownloadObserver observer;
    private boolean refreshScheduled;

    DownloadStatusHandler(DownloadInstallManager downloadCenter, Looper looper) {
        super(looper);
        this.downloadCenter = downloadCenter;
        downloadCenter.mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                if (id >= 0 && DownloadStatusHandler.this.downloadCenter.downloadIdMap.containsKey(id)) {
                    DownloadStatusHandler.this.downloadCenter.taskHandler.post(
                            new DownloadStatusChecker(DownloadStatusHandler.this.downloadCenter.taskHandler, id));
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), null, this);
    }

    /**
     * Opens a new cursor over all downloads (on this handler's thread) and watches the downloads
     * for changes.
     */
    void queryDownloads() {
        if (Looper.myLooper() != getLooper()) {
            post(new ReloadRunnable(this));
            return;
        }
        if (cursor != null) {
            cursor.close();
        }
        cursor = downloadCenter.downloadManager.query(new DownloadManager.Query());
        if (observer == null) {
            observer = new DownloadObserver(this, this);
            downloadCenter.mContext.getContentResolver().registerContentObserver(
                    Uri.parse("content://downloads/my_downloads"), true, observer);
        }
    }

    /**
     * Requeries the downloads once, however many changes arrive before it runs.
     */
    void scheduleRefresh() {
        synchronized (this) {
            if (refreshScheduled) {
                return;
            }
            refreshScheduled = true;
        }
        post(new Runnable() {
            public void run() {
                synchronized (DownloadStatusHandler.this) {
                    refreshScheduled = false;
                }
                new QueryDownloadsRunnable(DownloadStatusHandler.this).run();
            }
        });
    }

    void setStatus(String appId, int status) {
        post(new StatusUpdateRunnable(this, appId, status));
    }

    void updateProgress(String appId, int status) {
        setStatus(appId, status);
    }

    /**
     * Stores the state of the app's download and tells its listeners; onProgress carries the new
     * status and is called only when the status changed.
     */
    void updateStatus(String appId, int status, int reason, int bytesSoFar, int totalSize) {
        if (!downloadCenter.isPendingPackage(appId)) {
            return;
        }
        DownloadState state = (DownloadState) downloadCenter.appProgressMap.get(appId);
        boolean changed = state == null || state.status != status;
        if (state == null) {
            state = new DownloadState(downloadCenter);
            downloadCenter.appProgressMap.put(appId, state);
        }
        state.status = status;
        state.reason = reason;
        state.bytesSoFar = bytesSoFar;
        state.totalSize = totalSize;
        CopyOnWriteArraySet callbacks = (CopyOnWriteArraySet) downloadCenter.progressListenersMap.get(appId);
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((DataCallback) callback).onComplete(appId, state);
                if (changed) {
                    ((DataCallback) callback).onProgress(appId, status, totalSize);
                }
            }
        }
    }

    /**
     * Maps a DownloadManager status to the app status the UI shows: pending 2, running 3,
     * paused 4, successful 5 (verifying); a failed download keeps the connecting status 1 until
     * DownloadStatusChecker reports it.
     */
    int translateStatus(int downloadStatus) {
        switch (downloadStatus) {
            case DownloadManager.STATUS_PENDING:
                return 2;
            case DownloadManager.STATUS_RUNNING:
                return 3;
            case DownloadManager.STATUS_PAUSED:
                return 4;
            case DownloadManager.STATUS_SUCCESSFUL:
                return 5;
            default:
                return 1;
        }
    }
}
