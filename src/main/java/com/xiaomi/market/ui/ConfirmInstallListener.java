package com.xiaomi.market.ui;

import android.content.DialogInterface;

class ConfirmInstallListener implements DialogInterface.OnClickListener {
    final SignatureCheckDialogFragment dialog;
    ConfirmInstallListener(SignatureCheckDialogFragment scDialog) {
        dialog =scDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The downloaded file at the activity's path is installed, and the activity closes
        // whichever button was pressed.
        this.dialog.downloadManager.installApk(
                this.dialog.activity.appId,
                this.dialog.activity.id,
                this.dialog.activity.apkPath);
        this.dialog.activity.finish();
    }
}
