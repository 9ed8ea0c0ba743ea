/*
 * Runs MainTabActivity's first-setup check, reaching the activity through the
 * AccountChangeListener that posted it.
 */
package com.xiaomi.market.ui;

class MainTabRefreshRunnable implements Runnable {
	final AccountChangeListener listener; 
	
	MainTabRefreshRunnable(AccountChangeListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.checkFirstSetup();
	}
}
