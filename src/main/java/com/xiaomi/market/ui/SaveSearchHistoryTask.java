/*
 * Writes a search query with the current time in milliseconds to the search history provider, as
 * an update on the history URI with no selection.
 */
package com.xiaomi.market.ui;

import android.content.ContentValues;

import com.xiaomi.market.util.SearchHistoryUris;

class SaveSearchHistoryTask implements Runnable {
    final CommonSearchFragment fragment;
    final String queryString;

    SaveSearchHistoryTask(CommonSearchFragment fragment, String queryString) {
        this.fragment = fragment;
        this.queryString = queryString;
    }

    @Override
    public void run() {
        ContentValues contentValues = new ContentValues();
        // The query is trimmed first, so " foo " is stored as "foo".
        contentValues.put("query", this.queryString.trim());
        contentValues.put("date", Long.valueOf(System.currentTimeMillis()));
        // The update is skipped entirely when getActivity() returns null.
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().getContentResolver().update(SearchHistoryUris.searchHistoryUri, contentValues, null, null);
        }
    }
}
