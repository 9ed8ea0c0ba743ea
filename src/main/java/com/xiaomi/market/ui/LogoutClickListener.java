/*
 * Dialog button handler that opens the account sync settings through MarketLoginManager, whichever
 * button is pressed.
 */
package com.xiaomi.market.ui;

import android.content.DialogInterface;

import com.xiaomi.xmsf.account.MarketLoginManager;

class LogoutClickListener implements DialogInterface.OnClickListener {
    final LoginActiveDialogFragment owner;

    LogoutClickListener(LoginActiveDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MarketLoginManager.getInstance().openAccountSyncSettings();
    }
}
