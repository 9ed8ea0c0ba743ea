package com.xiaomi.market.ui;

class FragmentRefreshRunnable implements Runnable {
    final DownloadTaskItemListener fragment;
    FragmentRefreshRunnable(DownloadTaskItemListener listener) {
        fragment = listener;
    }

    @Override
    public void run() {
        // The content is redrawn from the task item's appInfo as it stands when this runs.
        fragment.taskItem.loadIcon(fragment.taskItem.appInfo);
    }
}
