package com.xiaomi.market.ui;

import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.AppStatusListener;

class LocalAppInfoListener implements AppStatusListener {

	final LocalAppItem item;
	
	LocalAppInfoListener(LocalAppItem item)
	{
		this.item = item;
	}
	
    @Override
	public void onInfoChanged(AppInfo appInfo) {
		// Info changes are posted to the item's handler, so view updates run on that handler's
		// thread.
		item.mHandler.post(new LocalAppInfoChangedTask(this, appInfo));
    	
    }

	@Override
	public void onStatusChanged(AppInfo appInfo) {

		item.mHandler.post(new LocalAppStatusChangedTask(this, appInfo));
	}
}
