/*
 * On click, sends the current keyword to startBaiduSearch and then runs the fragment's own search
 * with it, reading the keyword separately for each call.
 */
package com.xiaomi.market.ui;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final CommonSearchFragment fragment;
    SearchClickListener(CommonSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startBaiduSearch(fragment.getKeyword());
        fragment.search(fragment.getKeyword(), null, true);
    }
}
