/*
 * Forwards search view text submits, text changes and close events to the search activity and
 * returns the activity's answer as the handled flag.
 */
package com.xiaomi.market.ui;

import android.support.v4.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final SearchActivity activity;

    SearchQueryListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * The referrer passes through with the query unchanged.
     */
    @Override
    public boolean onQueryTextSubmit(String query, String referrer) {
        return this.activity.submitQuery(query, referrer);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return this.activity.onQueryChange(newText);
    }

    @Override
    public boolean onClose() {
        return this.activity.onSearchClose();
    }
}
