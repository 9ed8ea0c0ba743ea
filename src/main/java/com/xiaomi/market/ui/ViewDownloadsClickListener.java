/*
 * Dialog button handler for InstallWifiDialogFragment that starts the system downloads screen
 * through DownloadManager.ACTION_VIEW_DOWNLOADS, whichever button is pressed.
 */
package com.xiaomi.market.ui;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;

class ViewDownloadsClickListener implements DialogInterface.OnClickListener {
	
	final InstallWifiDialogFragment fragment;
	
	ViewDownloadsClickListener(InstallWifiDialogFragment fragment)
	{
		this.fragment = fragment;
	}
	
	 @Override
	 public void onClick(DialogInterface dialog, int which) {
         Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
         fragment.startActivity(intent);
     }
}
