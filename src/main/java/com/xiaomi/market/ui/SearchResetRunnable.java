/*
 * Returns the search screen to its hint state by showing the hint list and hiding the result list
 * and the empty view.
 */
package com.xiaomi.market.ui;

import android.view.View;

class SearchResetRunnable implements Runnable {
    final CommonSearchFragment fragment;
    SearchResetRunnable(CommonSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hintList.setVisibility(View.VISIBLE);
        fragment.searchList.setVisibility(View.GONE);
        fragment.emptyView.setVisibility(View.GONE);
    }
}
