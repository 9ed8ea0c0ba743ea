package com.xiaomi.market.ui;

import android.view.View;

import com.xiaomi.market.data.LocalAppsLoadedListener;

class ShowActionButtonListener implements LocalAppsLoadedListener {

	final CommonAppItem item;
	
	ShowActionButtonListener(CommonAppItem item)
	{
		this.item = item;
	}
	
	  @Override
      public void onLocalAppsLoaded() {
          // Once the local apps are loaded, the action button is shown again.
          item.actionButton.setVisibility(View.VISIBLE);
      }
}
