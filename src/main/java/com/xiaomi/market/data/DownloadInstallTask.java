/*
 * Starts the download for one app on a worker thread. It marks the app with status 1, asks the
 * handler for a download entry, and picks the patch URL or the full URL. It then enqueues the
 * download and records it. Two shared maps on the install manager carry state to later steps.
 * downloadInfoMap, keyed by app id, holds the install mode and hashes that InstallTask reads.
 * downloadIdMap maps the new download id back to the app id. Each failure path calls
 * onConnectFailed with its own code and stops.
 */
package com.xiaomi.market.data;

import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.DownloadEntry;
import com.xiaomi.market.model.DownloadInfo;
import com.xiaomi.market.model.LabeledCount;
import com.xiaomi.market.util.DownloadUris;
import com.xiaomi.market.util.MarketUtils;

/**
 * Requests the download of the given app and adds it to the download list.
 */
class DownloadInstallTask implements Runnable {
    final DownloadTaskHandler manager;
    final AppInfo appInfo;
    final LabeledCount ref;

    DownloadInstallTask(DownloadTaskHandler manager, AppInfo appInfo, LabeledCount ref) {
        this.manager = manager;
        this.appInfo = appInfo;
        this.ref = ref;
    }

    @Override
    public void run() {
        if (MarketUtils.DEBUG) {
            Log.d("MarketDownloadInstallManager", "Download/install app " + appInfo.appId + " starts");
        }

        manager.installManager.progressHandler.setStatus(appInfo.appId, 1);
        DownloadEntry entry = manager.createUpdateRequest(appInfo, ref);

        // A null entry is reported as code 0. An unfit entry gives code 1 and a failed enqueue
        // gives code 2, so a listener can tell the three apart.
        if (entry == null) {
            manager.onConnectFailed(appInfo.appId, 0);
            return;
        }

        if (entry.unfit == 1) {
            manager.onConnectFailed(appInfo.appId, 1);
            return;
        }

        ContentValues values = new ContentValues();
        String downloadUrl;
        // In patch mode, install mode 1 goes into both the row values and the stored DownloadInfo,
        // together with the diff hash and size. InstallTask reads that mode to decide whether to
        // apply a patch first.
        if (manager.needsUpdate(appInfo, entry)) {
            downloadUrl = entry.getDiffUrl();
            values.put("install_mode", 1);
            manager.installManager.downloadInfoMap.put(
                    appInfo.appId, new DownloadInfo(
                    1, entry.hash,
                    entry.diffHash, entry.diffSize));
        } else {
            downloadUrl = entry.getUrl();
            values.put("install_mode", 0);
            manager.installManager.downloadInfoMap.put(
                    appInfo.appId, new DownloadInfo(
                    0, entry.hash));
        }

        long downloadId = manager.enqueueDownload(downloadUrl, appInfo);
        // A negative id means the enqueue failed. Only a non-negative id is mapped back to the app
        // and written to the app's row with state -3.
        if (downloadId >= 0) {
            manager.installManager.downloadIdMap.put(downloadId, appInfo.appId);
            Uri uri = Uri.withAppendedPath(DownloadUris.DOWNLOAD_URI, appInfo.appId);
            values.put("download_id", downloadId);
            values.put("state", -3);
            values.put("hash", entry.hash);
            values.put("diff_hash", entry.diffHash);
            values.put("diff_size", entry.diffSize);
            // The row addressed by the app id gets install_mode from above along with the download
            // id, state and hashes.
            manager.installManager.mContext.getContentResolver().update(uri, values, null, null);
            if (MarketUtils.DEBUG) {
                Log.d("MarketDownloadInstallManager", "App " + appInfo.appId + " is added to download list");
            }
        } else {
            manager.onConnectFailed(appInfo.appId, 2);
        }
    }
}
