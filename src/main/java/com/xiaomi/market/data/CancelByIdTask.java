package com.xiaomi.market.data;

/**
 * Cancels the app whose system download has the given id (e.g. cancelled in the system's
 * downloads screen).
 */
class CancelByIdTask implements Runnable {
    final DownloadTaskHandler handler;
    final long downloadId;

    CancelByIdTask(DownloadTaskHandler handler, long downloadId) {
        this.handler = handler;
        this.downloadId = downloadId;
    }

    @Override
    public void run() {
        String appId = (String) handler.installManager.downloadIdMap.get(downloadId);
        if (appId != null) {
            CancelTask.cancel(handler, appId, false, downloadId);
        }
    }
}
