package com.xiaomi.market.ui;

class ReloadRunnable implements Runnable {
    final DownloadStateListener owner;

    ReloadRunnable(DownloadStateListener owner) {
        this.owner = owner;
    }

    /**
     * Rebinds the fragment from the loader's data as it is at run time.
     */
    public void run() {
        this.owner.fragment.bindData(this.owner.fragment.dataLoader.getData());
    }
}
