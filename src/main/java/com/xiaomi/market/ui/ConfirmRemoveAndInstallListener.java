package com.xiaomi.market.ui;

import android.content.DialogInterface;

class ConfirmRemoveAndInstallListener implements DialogInterface.OnClickListener {
    final SignatureCheckDialogFragment dialog;
    ConfirmRemoveAndInstallListener(SignatureCheckDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity's app id, package name, download id and path go to uninstallPackage. The
        // activity then closes whichever button was pressed.
        this.dialog.downloadManager.uninstallPackage(
                this.dialog.activity.appId,
                this.dialog.activity.mPackageName,
                this.dialog.activity.id,
                this.dialog.activity.apkPath);
        this.dialog.activity.finish();
    }
}
