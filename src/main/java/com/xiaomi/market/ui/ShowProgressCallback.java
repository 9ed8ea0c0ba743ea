package com.xiaomi.market.ui;

import android.view.View;

import com.xiaomi.market.data.CacheListener;

class ShowProgressCallback implements CacheListener {

	final CommonAppItem item;
	
	ShowProgressCallback(CommonAppItem item)
	{
		this.item = item;
	}
	
	  @Override
      public void onCacheCleared() {
          // Once the cache is cleared, the action button is shown again.
          item.actionButton.setVisibility(View.VISIBLE);
      }
}
