/*
 * Told by onLogout after the stored session values are cleared.
 */
package com.xiaomi.xmsf.account;

public interface LogoutListener {
	public void onLogout();
}
