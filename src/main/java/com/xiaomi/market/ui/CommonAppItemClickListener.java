/*
 * Item click handler for BaseListFragment's app lists: clicking a row that is a CommonAppItem
 * opens that app's detail, and any other row does nothing.
 */
package com.xiaomi.market.ui;

import android.view.View;
import android.widget.AdapterView;

class CommonAppItemClickListener implements AdapterView.OnItemClickListener {

	final BaseListFragment fragment;
	
	CommonAppItemClickListener(BaseListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	  @Override
	  public void onItemClick(AdapterView<?> parent, View view, int position,
	            long id) {
	        if (view instanceof CommonAppItem) {
	            ((CommonAppItem) view).openDetail();
	        }
	    }
}
