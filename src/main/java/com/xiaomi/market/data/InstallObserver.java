package com.xiaomi.market.data;

import android.content.pm.IPackageInstallObserver;

import com.xiaomi.market.model.AppInfo;

/**
 * Binder callback from the package installer. It can arrive on a binder thread, so the result is
 * handed to the handler.
 */
class InstallObserver extends IPackageInstallObserver.Stub {

    long rowId;
    final AppInfo appInfo;
    final String apkPath;
    final DownloadInstallHandler host;

    public InstallObserver(DownloadInstallHandler installHandler, AppInfo info, long id, String path) {
        super();
        host = installHandler;
        appInfo = info;
        rowId = id;
        apkPath = path;
    }

    public void packageInstalled(String packageName, int returnCode) {
        host.post(new InstallResultHandler(this, returnCode, packageName));
    }
}
