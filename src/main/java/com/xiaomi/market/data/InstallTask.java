/*
 * Installs one finished download. It looks up the package name, reads the DownloadInfo stored when
 * the download was requested, and applies a patch in mode 1. It then checks the file's MD5 against
 * the expected hash. Without the install permission, it hands the file to the system installer
 * instead of InstallObserver. Status moves to 5 before patching and to 6 before installing, and
 * each failure ends with onDownloadFinished and a code.
 */
package com.xiaomi.market.data;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.DownloadInfo;
import com.xiaomi.market.util.CryptoUtils;

import java.io.File;

/**
 * Installs the downloaded package. In patch mode the patch is applied first, and the resulting
 * file is checked against the expected hash before installing.
 */
class InstallTask implements Runnable {
    final DownloadInstallHandler manager;
    final String appId;
    final long downloadId;
    final String filePath;

    InstallTask(DownloadInstallHandler manager, String appId, long downloadId, String filePath) {
        this.manager = manager;
        this.appId = appId;
        this.downloadId = downloadId;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        AppInfo appInfo = AppInfo.findById(appId);
        String packageName = null;
        if (appInfo != null) {
            packageName = appInfo.packageName;
        }

        // Without a package name the app can be neither patched nor installed, so code 13 ends the
        // download.
        if (TextUtils.isEmpty(packageName)) {
            manager.onDownloadFinished(appId, true, downloadId, 13);
            return;
        }

        manager.owner.progressHandler.setStatus(appId, 5);
        DownloadInfo info = (DownloadInfo) manager.owner.downloadInfoMap.get(appId);
        // Without stored DownloadInfo there is no install mode or hash to use. The task then stops
        // without reporting anything.
        if (info == null) {
            return;
        }

        String path = filePath;

        if (1 == info.installMode) {
            // patchApk returns the path to install. An empty result ends with code 12 and opens
            // the app that is already installed.
            path = manager.patchApk(packageName, filePath, info.diffHash);
            if (TextUtils.isEmpty(path)) {
                manager.onDownloadFinished(appId, true, downloadId, 12);
                manager.openInstalledApp(packageName);
                return;
            }
        }

        // An empty expected hash skips the check. A mismatch after patching is reported as code
        // 12, like a failed patch, while a mismatch on a full download is reported as code 5.
        if (!TextUtils.isEmpty(info.hash)) {
            String md5 = CryptoUtils.md5File(new File(path));
            if (!TextUtils.equals(md5, info.hash)) {
                if (1 == info.installMode) {
                    manager.onDownloadFinished(appId, true, downloadId, 12);
                    manager.openInstalledApp(packageName);
                } else {
                    manager.onDownloadFinished(appId, true, downloadId, 5);
                }
                return;
            }
        }

        manager.owner.progressHandler.setStatus(appId, 6);
        Uri packageUri = Uri.parse("file://" + path);
        try {
            // This throws SecurityException when neither the caller nor this process holds
            // INSTALL_PACKAGES. The catch below then launches the installer activity.
            manager.owner.mContext.enforceCallingOrSelfPermission(
                    Manifest.permission.INSTALL_PACKAGES, null);
            new InstallObserver(manager, appInfo, downloadId, path).install(manager.owner.mContext);
            manager.notifyInstalling(appInfo);
        } catch (SecurityException e) {
            // No permission to install directly; fall back to the system installer
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(packageUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            manager.owner.mContext.startActivity(intent);
            // The download is reported finished right after the installer activity is started,
            // because this task does not follow the install any further.
            manager.onDownloadFinished(appId, false, -1L, -1);
        }
    }
}
