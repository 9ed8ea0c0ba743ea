/*
 * A dialog button handler that starts the market login for MainTabActivity through the
 * MarketLoginManager singleton; the dialog and the pressed button are not checked.
 */
package com.xiaomi.market.ui;

import android.content.DialogInterface;

import com.xiaomi.xmsf.account.MarketLoginManager;

class AccountLoginClickListener implements DialogInterface.OnClickListener {
    final MainTabActivity activity;

    AccountLoginClickListener(MainTabActivity activity)
    {
    	this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MarketLoginManager.getInstance().login(activity, null);
    }
}
