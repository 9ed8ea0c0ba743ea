/*
 * Finishes a token request started by the manager, passing the account name and parsed token
 * values to onLoginSuccess or mapping each failure to an onLoginFailed code.
 */
package com.xiaomi.xmsf.account;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;

import miui.utils.b;

class AuthTokenCallback implements AccountManagerCallback {
	final MarketLoginManager manager;
	
	AuthTokenCallback(MarketLoginManager manager){
		this.manager = manager;
	}
	
	@Override
	public void run(AccountManagerFuture future) {
		if(future.isDone()){
			String userId;
			String token;
			// A cancelled request reports 1, an authenticator error 4 and an I/O error 3, and each
			// returns before any session value changes.
			try {
				userId = ((Bundle)future.getResult()).getString("authAccount");
				token = ((Bundle)future.getResult()).getString("authtoken");
			} catch (OperationCanceledException e) {
				manager.onLoginFailed(1);
				return;
			} catch (AuthenticatorException e) {
				manager.onLoginFailed(4);
				return;
			} catch (IOException e) {
				manager.onLoginFailed(3);
				return;
			}
			// A null or empty token reports code 0 instead of a success.
			if(!TextUtils.isEmpty(token)){
				// The parsed token supplies the serviceToken and security values passed on.
				b authToken = b.parse(token);
				manager.onLoginSuccess(userId, authToken.serviceToken, authToken.security);
			} else {
				manager.onLoginFailed(0);
			}
		}
	}

}
