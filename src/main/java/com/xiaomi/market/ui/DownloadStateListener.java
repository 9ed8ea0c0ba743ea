package com.xiaomi.market.ui;

import com.xiaomi.market.data.DataCallback;
import com.xiaomi.market.data.DownloadState;

class DownloadStateListener implements DataCallback {

	final DownloadAppsAdapter adapter;
	
	DownloadStateListener(DownloadAppsAdapter adapter)
	{
		this.adapter = adapter;
	}
	
    @Override
    public void onComplete(String packageName, DownloadState state) {

    }

    @Override
    public void onProgress(String packageName, int status, int totalSize) {
        // Only a change to status 3 (running) posts a reload to the adapter's handler, and
        // onComplete does nothing.
        if (status == 3) {
            adapter.mHandler.post(new ReloadRunnable(this));
        }
    }
}
