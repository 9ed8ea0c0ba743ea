/*
 * Cancels, on click, the download of whatever app the given row holds at that moment, through the
 * shared DownloadInstallManager.
 */
package com.xiaomi.market.ui;

import android.view.View;

import com.xiaomi.market.data.DownloadInstallManager;

class DownloadCancelListener implements View.OnClickListener {
    final DownloadTaskItem taskItem;

    DownloadCancelListener(DownloadTaskItem taskItem) {
        this.taskItem = taskItem;
    }

    @Override
    public void onClick(View view) {
        DownloadInstallManager.getInstance().cancelDownload(this.taskItem.appInfo);
    }
}
