/*
 * Dialog button handler for MarketPreferenceActivity that runs a ClearHistoryTask on the
 * BackgroundExecutor for any button, off the UI thread.
 */
package com.xiaomi.market.ui;

import android.content.DialogInterface;

import com.xiaomi.market.widget.BackgroundExecutor;

class PreferenceClickListener implements DialogInterface.OnClickListener {

	final MarketPreferenceActivity activity;
	
	PreferenceClickListener(MarketPreferenceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BackgroundExecutor.execute(new ClearHistoryTask(this));		
	}
}
