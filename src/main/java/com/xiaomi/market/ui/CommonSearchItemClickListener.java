/*
 * Opens the detail view of the tapped search result; every row view is treated as a CommonAppItem,
 * with no type check.
 */
package com.xiaomi.market.ui;

import android.view.View;
import android.widget.AdapterView;

class CommonSearchItemClickListener implements AdapterView.OnItemClickListener {
    final CommonSearchFragment fragment;

    CommonSearchItemClickListener(CommonSearchFragment commonSearchFragment) {
        this.fragment = commonSearchFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ((CommonAppItem) view).openDetail();
    }
}
