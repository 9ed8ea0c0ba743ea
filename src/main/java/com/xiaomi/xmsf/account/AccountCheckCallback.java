package com.xiaomi.xmsf.account;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import java.io.IOException;

/**
 * Runs when the addAccount flow ends. It reports failures, or asks for the new account's token.
 */
class AccountCheckCallback implements AccountManagerCallback {
	final MarketLoginManager manager;
	
	AccountCheckCallback(MarketLoginManager manager){
		this.manager = manager;
	}

	@Override
	public void run(AccountManagerFuture future) {
		if(future.isDone()){
			try {
				Bundle bundle = (Bundle) future.getResult();
			} catch (OperationCanceledException e) {
				manager.onLoginFailed(1);
				return;
			} catch (IOException e) {
				manager.onLoginFailed(3);
				return;
			} catch (AuthenticatorException e) {
				manager.onLoginFailed(4);
				return;
			}
			Account[] ret = manager.accountManager.getAccountsByType("com.xiaomi");
			// If there is still no primary account, sends 5 when only an unactivated account
			// exists, otherwise 0; else the token of the first one is fetched silently.
			if(ret.length == 0){
				if(manager.accountManager.getAccountsByType("com.xiaomi.unactivated").length != 0) {
					manager.onLoginFailed(5);
				} else {
					manager.onLoginFailed(0);
				}
			} else {
				manager.accountManager.getAuthToken(ret[0], AccountConfig.serviceName, null, false, manager.authTokenCallback, null);
			}
		}
	}

}
