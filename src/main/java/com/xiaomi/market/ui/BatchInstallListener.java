/*
 * Dialog button handler that starts a download for every app in the owning confirm fragment's
 * appInfos list, whichever button fired.
 */
package com.xiaomi.market.ui;

import android.content.DialogInterface;

import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.model.AppInfo;

import java.util.ArrayList;

class BatchInstallListener implements DialogInterface.OnClickListener {
    final InstallConfirmDialogFragment owner;

    BatchInstallListener(InstallConfirmDialogFragment installConfirmDialogFragment) {
        this.owner = installConfirmDialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The owner's labeledCount is passed unchanged with each app's download request.
        for (AppInfo appInfo : (ArrayList<AppInfo>) this.owner.appInfos) {
            DownloadInstallManager.getInstance().startDownload(appInfo, this.owner.labeledCount);
        }
    }
}
