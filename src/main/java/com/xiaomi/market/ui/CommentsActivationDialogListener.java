/*
 * Dialog button handler that opens the account sync settings through MarketLoginManager, whichever
 * dialog or button sent the click.
 */
package com.xiaomi.market.ui;

import android.content.DialogInterface;

import com.xiaomi.xmsf.account.MarketLoginManager;

class CommentsActivationDialogListener implements DialogInterface.OnClickListener {
    final AppCommentsActivity activity;
    CommentsActivationDialogListener(AppCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MarketLoginManager.getInstance().openAccountSyncSettings();
    }
}
