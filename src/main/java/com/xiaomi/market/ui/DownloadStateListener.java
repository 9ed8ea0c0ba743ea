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
    public void onProgress(String packageName, int percent, int speed) {
        // Only a progress value of exactly 3 posts a reload to the adapter's handler, and
        // onComplete does nothing.
        if (percent == 3) {
            adapter.mHandler.post(new ReloadRunnable(this));
        }
    }
}
