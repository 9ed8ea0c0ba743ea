/*
 * Carries a package name and status and, when run, passes them to the status handler's
 * updateStatus with the reason and both byte counts set to zero.
 */
package com.xiaomi.market.data;

class StatusUpdateRunnable implements Runnable {
    final String packageName;

    final DownloadStatusHandler owner;

    final int status;

    StatusUpdateRunnable(DownloadStatusHandler handler, String name, int newStatus) {
        owner = handler;
        packageName = name;
        status = newStatus;
    }

    public void run() {
        owner.updateStatus(packageName, status, 0, 0, 0);
    }
}
