/*
 * Opens a share chooser for the detail view's app. The plain-text intent takes its subject and
 * text from string resources filled with the app's display name and a detail link built from its
 * appId. FLAG_ACTIVITY_NEW_TASK is set on this inner intent, not on the chooser.
 */
package com.xiaomi.market.ui;

import android.content.Intent;
import android.view.View;

import com.forfun.ericxiang.R;

class ShareClickListener implements View.OnClickListener {
	final AppDetailView detailView;
    
	ShareClickListener(AppDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, detailView.mContext.getString(
				R.string.share_subject, detailView.appInfo.displayName));
		intent.putExtra(
				Intent.EXTRA_TEXT,
				detailView.mContext.getString(
						R.string.share_text,
						detailView.appInfo.displayName,
						"http://appstore.example/detail/" + detailView.appInfo.appId));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		detailView.mContext.startActivity(Intent.createChooser(intent,
				detailView.mContext.getString(R.string.share_button)));
	}
}
