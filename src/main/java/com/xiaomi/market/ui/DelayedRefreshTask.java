package com.xiaomi.market.ui;

class DelayedRefreshTask implements Runnable {
    final DownloadManagerListener listener;

    DelayedRefreshTask(DownloadManagerListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter receives the loader's current data before views refresh, so the refresh reflects
     * it.
     */
    public void run() {
        this.listener.fragment.listAdapter.setData(this.listener.fragment.dataLoader.getData());
        this.listener.fragment.refreshViews();
    }
}
