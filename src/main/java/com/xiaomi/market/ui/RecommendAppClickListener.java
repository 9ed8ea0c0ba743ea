/*
 * Opens AppDetailActivity for a recommended app from the item's context, sending the
 * recommendation's actionUrl as the "appId" extra.
 */
package com.xiaomi.market.ui;

import android.content.Intent;
import android.view.View;

class RecommendAppClickListener implements View.OnClickListener {
    final RecommendGridAppItem item;
    RecommendAppClickListener(RecommendGridAppItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        String appId = item.getRecommendInfo().actionUrl;
        Intent intent = new Intent(item.mContext,
                AppDetailActivity.class);
        intent.putExtra("appId", appId);
        item.mContext.startActivity(intent);
    }
}
