package com.xiaomi.market.ui;

import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.AppStatusListener;

class CommonAppInfoListener implements AppStatusListener {

	final CommonAppItem item;
	
	CommonAppInfoListener(CommonAppItem item)
	{
		this.item = item;
	}
	
	@Override
	public void onInfoChanged(AppInfo appInfo) {
        // Info and status changes are posted to the item's handler instead of being handled on
        // the calling thread.
        this.item.mHandler.post(new CommonAppInfoChangedTask(this, appInfo));        		
    }

	@Override
	public void onStatusChanged(AppInfo appInfo) {
		this.item.mHandler.post(new CommonAppStatusChangedTask(this, appInfo));				
	}
}
