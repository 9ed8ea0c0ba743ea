package com.xiaomi.market.data;

/**
 * Restores the downloads a previous run left in the download table.
 */
class QueueRefreshTask implements Runnable {
    final DownloadTaskHandler handler;

    QueueRefreshTask(DownloadTaskHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.restoreDownloads();
    }
}
