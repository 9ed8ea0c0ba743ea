package com.xiaomi.market.ui;

class DelayedRefreshTask implements Runnable {
    final DownloadManagerListener listener;

    DelayedRefreshTask(DownloadManagerListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter receives the manager's pending apps before the title is refreshed, so the title
     * matches them.
     */
    public void run() {
        this.listener.fragment.adapter.updateItems(this.listener.fragment.downloadManager.getPendingAppInfos());
        this.listener.fragment.updateTitle();
    }
}
