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

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Rows must be TextViews. Empty text is ignored; anything else is submitted with the
        // source "suggestion".
        String charSequence = ((TextView) view).getText().toString();
        if (!TextUtils.isEmpty(charSequence)) {
            this.fragment.searchView.submitQuery(charSequence, "suggestion");
        }
    }
}
