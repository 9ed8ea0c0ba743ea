/*
 * Calls the status handler's queryDownloads each time it runs.
 */
package com.xiaomi.market.data;

class ReloadRunnable implements Runnable {
    final DownloadStatusHandler owner;

    ReloadRunnable(DownloadStatusHandler handler) {
        owner = handler;
    }

    public void run() {
        owner.queryDownloads();
    }
}
