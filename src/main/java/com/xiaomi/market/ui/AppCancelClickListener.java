/*
 * Click handler for an action area's cancel control, forwarding the click to the shared download
 * manager.
 */
package com.xiaomi.market.ui;

import android.view.View;

import com.xiaomi.market.data.DownloadInstallManager;

class AppCancelClickListener implements View.OnClickListener {
    /**
     * Its appInfo is read at click time, not at construction.
     */
    final AppActionArea view;

    AppCancelClickListener(AppActionArea view) {
        this.view = view;
    }

    /**
     * Only cancels this view's app download.
     */
    public void onClick(View clicked) {
        DownloadInstallManager.getInstance().cancelDownload(this.view.appInfo);
    }
}
