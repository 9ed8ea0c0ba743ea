/*
 * Switches the search screen from hints to the result list, then sets the empty view and the
 * not-found state according to whether results are visible.
 */
package com.xiaomi.market.ui;

import android.view.View;

class SearchResultRunnable implements Runnable {
    final CommonSearchFragment fragment;
    final boolean keepLoading;
    final boolean resultVisible;

    /**
     * The arguments arrive as resultVisible then keepLoading, which is the reverse of the field
     * order.
     */
    SearchResultRunnable(CommonSearchFragment fragment, boolean resultVisible, boolean keepLoading) {
        this.fragment = fragment;
        this.resultVisible = resultVisible;
        this.keepLoading = keepLoading;
    }

    @Override
    public void run() {
        fragment.hintList.setVisibility(View.GONE);
        fragment.searchList.setVisibility(View.VISIBLE);
        if (resultVisible) {
            // keepLoading reaches the empty view in both branches, but updateNotFound receives it
            // only when there are no results.
            fragment.emptyView.showLoaded(keepLoading);
            fragment.updateNotFound(true, true);
        } else {
            fragment.emptyView.showEmpty(keepLoading, false);
            fragment.updateNotFound(false, keepLoading);
        }
    }
}
