package com.xiaomi.xmsf.account;

/**
 * Fired after the initial silent login ends, whether it succeeded or failed.
 */
public interface ReadyCallback {
	public void onReady();
}
