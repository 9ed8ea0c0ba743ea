/*
 * Receives one login attempt's result: the session values or an error code.
 */
package com.xiaomi.xmsf.account;

public interface LoginResultListener {
	public void onLogin(String userId, String serviceToken, String security);
	public void onLoginFailed(int errCode);
}
