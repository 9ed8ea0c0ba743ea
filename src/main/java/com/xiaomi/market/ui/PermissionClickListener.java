/*
 * Opens the permission screen for the detail view's app, passing its appId, and does nothing when
 * the app's reviews list is empty.
 */
package com.xiaomi.market.ui;

import android.content.Intent;
import android.view.View;

class PermissionClickListener implements View.OnClickListener {
	final AppDetailView detailView;

	PermissionClickListener(AppDetailView detailView) {
		this.detailView = detailView;
	}
	
	@Override
	public void onClick(View v) {
		if (!detailView.appInfo.reviews.isEmpty()) {
			Intent intent = new Intent(detailView.mContext,
					PermissionActivity.class);
			intent.putExtra("appId", detailView.appInfo.appId);
			detailView.mContext.startActivity(intent);
		}
	}
}
