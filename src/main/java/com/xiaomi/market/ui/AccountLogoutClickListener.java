/*
 * A dialog button handler that opens the account sync settings through the MarketLoginManager
 * singleton on any click; the dialog and the pressed button are not checked.
 */
package com.xiaomi.market.ui;

import android.content.DialogInterface;

import com.xiaomi.xmsf.account.MarketLoginManager;

class AccountLogoutClickListener implements DialogInterface.OnClickListener {
    final MainTabActivity activity;
    
    AccountLogoutClickListener(MainTabActivity activity)
    {
    	this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MarketLoginManager.getInstance().openAccountSyncSettings();
    }
}
