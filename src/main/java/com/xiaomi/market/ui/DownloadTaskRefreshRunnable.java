package com.xiaomi.market.ui;

class DownloadTaskRefreshRunnable implements Runnable {
    final DownloadTaskItemListener listener;
    DownloadTaskRefreshRunnable(DownloadTaskItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The content is redrawn from the task item's appInfo as it stands when this runs.
        listener.taskItem.loadIcon(listener.taskItem.appInfo);
    }
}
