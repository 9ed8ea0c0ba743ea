/*
 * Opens RecommendGridListActivity for a recommendation and reuses its fields as extras: actionUrl
 * becomes "subjectId", iconUrl becomes "categoryId" and title becomes "extra_title".
 */
package com.xiaomi.market.ui;

import android.content.Intent;
import android.view.View;

class RecommendListClickListener implements View.OnClickListener {
    final RecommendGridListItem item;
    RecommendListClickListener(RecommendGridListItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        String subjectId = item.getRecommendInfo().actionUrl;
        String categoryId = item.getRecommendInfo().iconUrl;
        String title = item.getRecommendInfo().title;

        Intent intent = new Intent(item.mContext,
                RecommendGridListActivity.class);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("extra_title", title);

        item.mContext.startActivity(intent);
    }
}
