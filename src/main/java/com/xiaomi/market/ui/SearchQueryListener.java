package com.xiaomi.market.ui;

import android.support.v4.widget.SearchView;

/**
 * Each callback forwards straight to the activity, and the activity's return value is passed back
 * unchanged.
 */
class SearchQueryListener implements SearchView.OnQueryTextListener {
    final SearchActivity activity;

    SearchQueryListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override // android.support.v4.widget.SearchView.OnQueryTextListener
    public boolean onQueryTextSubmit(String str, String str2) {
        return this.activity.submitQuery(str, str2);
    }

    @Override // android.support.v4.widget.SearchView.OnQueryTextListener
    public boolean onQueryTextChange(String str) {
        return this.activity.onQueryChange(str);
    }

    @Override // android.support.v4.widget.SearchView.OnQueryTextListener
    public boolean onClose() {
        return this.activity.onSearchClose();
    }
}
