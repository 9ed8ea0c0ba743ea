/*
 * Listens to app download state for DownloadManagerFragment; queueing, removal and any state
 * change all take the same path, posting a DelayedRefreshTask to the activity's UI thread.
 */
package com.xiaomi.market.ui;

import com.xiaomi.market.data.AppStateListener;

class DownloadManagerListener implements AppStateListener {
	
	final DownloadManagerFragment fragment;
		
	DownloadManagerListener(DownloadManagerFragment fragment)
	{
		this.fragment = fragment;
	}
	
        @Override
        public void onQueued(String packageName) {
            refreshList();
        }

        @Override
        public void onRemoved(String packageName) {
            refreshList();
        }

        @Override
        public void onStateChanged(String packageName, int oldStatus) {
            refreshList();
        }

        /**
         * Package name and old status are never consulted, so every event refreshes the whole
         * list.
         */
        public void refreshList() {
            fragment.getActivity().runOnUiThread(new DelayedRefreshTask(this));            
        }        
}
