/*
 * Opens the comments screen for the app shown in a detail view, passing that app's id as the
 * "appId" extra of the launching intent.
 */
package com.xiaomi.market.ui;

import android.content.Intent;
import android.view.View;

class CommentsClickListener implements View.OnClickListener {
	final AppDetailView detailView;
    
	CommentsClickListener(AppDetailView detailView) {
		this.detailView = detailView;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(detailView.getContext(),
				AppCommentsActivity.class);
		intent.putExtra("appId", detailView.appInfo.appId);
		detailView.getContext().startActivity(intent);
	}

}
