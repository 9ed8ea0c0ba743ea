package com.xiaomi.market.ui;

import android.view.View;

import com.forfun.ericxiang.R;

import java.util.ArrayList;

class RecommendGridLoadCallback implements BottomChecker {
    final RecommendationFragment fragment;

    RecommendGridLoadCallback(RecommendationFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns true only when there are grid items. Whenever bannerApps is non-null, the grid,
     * footer and loaded flag are updated, even if it is empty.
     */
    public boolean checkBottom() {
        boolean hasItems = false;
        if(this.fragment.data != null && this.fragment.data.bannerApps != null) {
            int padding = this.fragment.getResources().getDimensionPixelSize(R.dimen.recommend_grid_padding);
            if(!this.fragment.data.bannerApps.isEmpty()) {
                this.fragment.bottomGrid.setPadding(padding, padding, padding, padding);
                hasItems = true;
            } else {
                // An empty grid keeps its side padding but loses the top and bottom padding.
                this.fragment.bottomGrid.setPadding(padding, 0, padding, 0);
            }

            // A copy is passed, so the grid does not share the fragment's list.
            this.fragment.bottomGrid.loadItems(new ArrayList(this.fragment.data.bannerApps));
            this.fragment.footerLayout.setVisibility(View.VISIBLE);
            this.fragment.loaded = true;
        }

        return hasItems;
    }
}
