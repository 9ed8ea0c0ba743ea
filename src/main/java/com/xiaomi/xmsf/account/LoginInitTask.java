/*
 * Body of startInitialization's background thread, running a silent login reported through
 * LoginCallbackAdapter.
 */
package com.xiaomi.xmsf.account;

class LoginInitTask implements Runnable {
	final MarketLoginManager manager;
	
	LoginInitTask(MarketLoginManager manager){
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.loginSilently(new LoginCallbackAdapter(this));
	}
}
