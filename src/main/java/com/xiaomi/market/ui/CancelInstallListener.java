package com.xiaomi.market.ui;

import android.content.DialogInterface;

class CancelInstallListener implements DialogInterface.OnClickListener {
    final SignatureCheckDialogFragment dialog;
    CancelInstallListener(SignatureCheckDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // installApk reports the activity's install as failed (code 7, the inconsistent signature
        // message), and the activity closes.
        this.dialog.downloadManager.installApk(
                this.dialog.activity.appId,
                this.dialog.activity.id,
                this.dialog.activity.apkPath);
        this.dialog.activity.finish();
    }
}
