/*
 * Presents rows of an app cursor as search suggestions: the SearchManager suggestion columns are
 * answered from each row's display_name and app_id, and other columns pass through unchanged.
 */
package com.xiaomi.market.db;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;

// make search suggestion cursor
class SuggestCursorWrapper extends CursorWrapper {
    final MarketProvider provider;

    public SuggestCursorWrapper(MarketProvider provider, Cursor cursor) {
        super(cursor);
        this.provider = provider;
    }

    @Override
    public String getString(int columnIndex) {
        // The wrapped cursor must expose the suggestion columns as well as display_name and
        // app_id, because values are looked up by name in the same row.
        if (getColumnName(columnIndex).equals(SearchManager.SUGGEST_COLUMN_TEXT_1)) {
            int index = getColumnIndex("display_name");
            return super.getString(index);
        } else if (getColumnName(columnIndex).equals(SearchManager.SUGGEST_COLUMN_ICON_1)) {
            return null;
        } else if (getColumnName(columnIndex).equals(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)) {
            return Intent.ACTION_VIEW;
        } else if (getColumnName(columnIndex).equals(SearchManager.SUGGEST_COLUMN_INTENT_DATA)) {
            int index = getColumnIndex("app_id");
            // Calls this class's getString, which falls through to the plain app_id value and
            // appends it to the fixed prefix.
            return "market://details/?app_id=" + getString(index);
        } else {
            return super.getString(columnIndex);
        }
    }
}
