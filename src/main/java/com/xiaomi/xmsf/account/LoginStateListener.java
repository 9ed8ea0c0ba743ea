/*
 * Long-lived listener told of each successful login and each logout.
 */
package com.xiaomi.xmsf.account;

public interface LoginStateListener {
	public void onLogin(String userId, String serviceToken, String security);
	public void onLogout();
}
