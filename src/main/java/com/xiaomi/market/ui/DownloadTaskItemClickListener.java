package com.xiaomi.market.ui;

import android.view.View;
import android.widget.AdapterView;

class DownloadTaskItemClickListener implements AdapterView.OnItemClickListener {

	final DownloadManagerFragment fragment;
	
	DownloadTaskItemClickListener(DownloadManagerFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
		// Clicking a download task row resets that task, and other row types are ignored.
		if (v instanceof DownloadTaskItem) {
			DownloadTaskItem item = (DownloadTaskItem)v;
			item.reset();			
		}
	}
}
