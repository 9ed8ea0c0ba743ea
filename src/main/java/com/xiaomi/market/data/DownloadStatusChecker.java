/*
 * Decides whether a finished download can be installed. It maps the download id back to an app id
 * and reads the status from the system DownloadManager. It then finds the local file path and
 * either reports a failure code or hands the file to the install handler.
 */
package com.xiaomi.market.data;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.market.MarketApp;
import com.xiaomi.market.db.ColumnProjections;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.DownloadPathUris;

/**
 * Checks the status of the given download and, when a downloaded file exists, hands it to the
 * install handler.
 */
class DownloadStatusChecker implements Runnable {
    final DownloadTaskHandler manager;
    final long downloadId;

    DownloadStatusChecker(DownloadTaskHandler manager, long downloadId) {
        this.manager = manager;
        this.downloadId = downloadId;
    }

    @Override
    public void run() {
        String appId = (String) manager.installManager.downloadIdMap.get(downloadId);
        // An id missing from downloadIdMap is not one this manager started, so it is ignored
        // without reporting a failure.
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        int status = -1;
        String apkPath = null;

        Cursor c = manager.installManager.downloadManager.query(query);
        if (c != null) {
            Cursor pathCursor = null;
            try {
                if (c.moveToFirst()) {
                    // On SDK 11 up to, but not including, N, the path comes from the download
                    // row's local_filename column. Otherwise it is read from column 1 of the app's
                    // row at the download path URI.
                    if (DeviceInfo.isSdkAtLeast11() && DeviceInfo.sdkInt < Build.VERSION_CODES.N) {
                        apkPath = c.getString(c.getColumnIndexOrThrow("local_filename"));
                    } else {
                        Uri downloadPathUri = Uri.withAppendedPath(DownloadPathUris.DOWNLOAD_PATH_URI, appId);
                        pathCursor = MarketApp.getAppContext().getContentResolver().query(downloadPathUri,
                                ColumnProjections.downloadPathColumns, null, null, null);
                        if (pathCursor != null && pathCursor.moveToFirst()) {
                            apkPath = pathCursor.getString(1);
                        }
                    }
                    // The status stays -1 when the cursor is null or has no rows. That case leads
                    // to failure code 3 below.
                    status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                if (c != null) {
                    c.close();
                }

                if (pathCursor != null) {
                    pathCursor.close();
                }
            }
        }

        if (status == -1) {
            // no matching download row was found
            manager.onDownloadFailed(downloadId, 3);
        } else if (status != DownloadManager.STATUS_SUCCESSFUL) {
            manager.onDownloadFailed(downloadId, 4);
        } else if (TextUtils.isEmpty(apkPath)) {
            manager.onDownloadFailed(downloadId, 16);
        } else {
            // The id is reported as removed before the same id and path are queued for install.
            manager.onDownloadRemoved(downloadId);
            manager.installManager.installHandler.enqueue(appId, downloadId, apkPath);
        }
    }
}
