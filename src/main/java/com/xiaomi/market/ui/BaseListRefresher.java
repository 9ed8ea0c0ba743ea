/*
 * Runnable that retries the fragment's current loader and forces a load, but only when a loader
 * exists, is idle, and the fragment has not yet loaded.
 */
package com.xiaomi.market.ui;

class BaseListRefresher implements Runnable {

	final BaseListFragment fragment;
	
	BaseListRefresher(BaseListFragment fragment)
	{
		this.fragment = fragment;
	}
	
    @Override
    public void run() {
        if (fragment.currentLoader != null && !fragment.currentLoader.isLoading() && !fragment.loaded) {
            fragment.currentLoader.retry();
            fragment.currentLoader.forceLoad();
        }
    }
}
