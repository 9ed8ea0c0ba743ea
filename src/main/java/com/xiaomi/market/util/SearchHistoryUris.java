package com.xiaomi.market.util;

import android.net.Uri;

public final class SearchHistoryUris {
    /**
     * Content URI for the cached search history table.
     */
    public static final Uri searchHistoryUri = Uri.parse("content://com.forfun.demoapp.dbcache/search_history");
}
