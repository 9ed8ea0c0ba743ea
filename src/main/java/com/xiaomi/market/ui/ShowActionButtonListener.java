package com.xiaomi.market.ui;

import android.view.View;

import com.xiaomi.market.data.CacheListener;

class ShowActionButtonListener implements CacheListener {

	final CommonAppItem item;
	
	ShowActionButtonListener(CommonAppItem item)
	{
		this.item = item;
	}
	
	  @Override
      public void onCacheCleared() {
          // Once the cache is cleared, the action button is shown again.
          item.actionButton.setVisibility(View.VISIBLE);
      }
}
