/*
 * Exposes one content URI for the cached search history.
 */
package com.xiaomi.market.util;

import android.net.Uri;

public final class SearchHistoryUris {
    public static final Uri searchHistoryUri = Uri.parse("content://com.example.market.dbcache/search_history");
}
