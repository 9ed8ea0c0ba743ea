/*
 * Watches the pre-change broadcast for login accounts and, for accounts of type "com.xiaomi",
 * makes the manager refresh the token or log out depending on the update type.
 */
package com.xiaomi.xmsf.account;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class AccountChangeReceiver extends BroadcastReceiver {
	final MarketLoginManager manager;
	
	AccountChangeReceiver(MarketLoginManager manager){
		this.manager = manager;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(TextUtils.equals(intent.getAction(), "android.accounts.LOGIN_ACCOUNTS_PRE_CHANGED")){
			int updateType = intent.getIntExtra("extra_update_type", -1);
			Account account = intent.getParcelableExtra("extra_account");
			if(TextUtils.equals(account.type, "com.xiaomi")){
				// Update type 2 fetches the token without a prompt and type 1 clears the session;
				// any other value, including the default -1, is ignored.
				if(updateType == 2){
					manager.accountManager.getAuthToken(account, AccountConfig.serviceName, null, false, manager.authTokenCallback, null);
				} else if(updateType == 1){
					manager.onLogout();
				}
			}
		}
	}

}
