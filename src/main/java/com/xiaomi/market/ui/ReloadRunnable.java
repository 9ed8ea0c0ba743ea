package com.xiaomi.market.ui;

class ReloadRunnable implements Runnable {
    final DownloadStateListener owner;

    ReloadRunnable(DownloadStateListener owner) {
        this.owner = owner;
    }

    /**
     * Rebinds the adapter from the manager's pending apps as they are at run time.
     */
    public void run() {
        this.owner.adapter.updateItems(this.owner.adapter.downloadManager.getPendingAppInfos());
    }
}
