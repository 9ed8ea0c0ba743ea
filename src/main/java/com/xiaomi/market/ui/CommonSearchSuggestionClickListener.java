/*
 * Submits the tapped suggestion row's text to the fragment's search view as a query, tagged with
 * the source "suggestion".
 */
package com.xiaomi.market.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class CommonSearchSuggestionClickListener implements AdapterView.OnItemClickListener {
    final CommonSearchFragment fragment;

    CommonSearchSuggestionClickListener(CommonSearchFragment commonSearchFragment) {
        this.fragment = commonSearchFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String hint = ((TextView) view).getText().toString();
        // Rows with null or empty text are ignored, so no empty query is submitted from here.
        if (!TextUtils.isEmpty(hint)) {
            this.fragment.searchView.submitQuery(hint, "suggestion");
        }
    }
}
