/*
 * Listens for package events; on a removal it stops its timer and posts a RetryTask to the handler
 * with the row id, apk path and package name it was built with.
 */
package com.xiaomi.market.data;

import java.util.Timer;

/**
 * Waits for the package's removal. If none comes within 10000 ms, RemovalTimeoutTask runs
 * instead.
 */
public class PendingInstall implements PackageListener {
    long rowId;
    String apkPath;
    String packageName;
    final DownloadInstallHandler host;
    Timer mTimer;

    public PendingInstall(DownloadInstallHandler host, String packageName, long rowId, String apkPath) {
        this.host = host;
        this.rowId = rowId;
        this.apkPath = apkPath;
        this.packageName = packageName;
        mTimer = new Timer();
        // The timer starts in the constructor, so the wait begins as soon as the object exists.
        mTimer.schedule(new RemovalTimeoutTask(this, host), 10000L);
    }

    @Override
    public void onPackageAdded(String packageName, int uid) {}

    @Override
    public void onPackageRemoved(String packageName, int uid) {
        // Any removal event stops the timeout and posts a retry; its package name is not compared
        // with the stored one.
        mTimer.cancel();
        host.post(new RetryTask(this));
    }
}
