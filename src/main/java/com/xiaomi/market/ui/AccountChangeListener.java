/*
 * Reacts to the account service becoming ready by having MainTabActivity rerun its first-setup
 * check on the UI thread, through MainTabRefreshRunnable.
 */
package com.xiaomi.market.ui;

import com.xiaomi.xmsf.account.ReadyCallback;

class AccountChangeListener implements ReadyCallback {
    final MainTabActivity activity;
    
    AccountChangeListener(MainTabActivity activity)
    {
    	this.activity = activity;
    }
    
    @Override
    public void onReady() {
    	activity.runOnUiThread(new MainTabRefreshRunnable(this));
    }
}
