package com.xiaomi.market.ui;

import android.content.Intent;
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
		// Clicking a download task row opens that app's detail, and other row types are ignored.
		if (v instanceof DownloadTaskItem) {
			DownloadTaskItem item = (DownloadTaskItem)v;
			fragment.startActivity(new Intent(fragment.getActivity(), AppDetailActivity.class).putExtra("appId", item.appInfo.appId));
		}
	}
}
