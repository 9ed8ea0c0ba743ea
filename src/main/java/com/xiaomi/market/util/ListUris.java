/*
 * Exposes fixed content URIs for the cached category, hot, new, rank and recommendation lists,
 * each a path under the authority the other URI holders use.
 */
package com.xiaomi.market.util;

import android.net.Uri;

public final class ListUris {
    public static final Uri categoryListUri = Uri.parse("content://com.example.market.dbcache/list/category");
    public static final Uri hotUri = Uri.parse("content://com.example.market.dbcache/list/hot");
    public static final Uri newUri = Uri.parse("content://com.example.market.dbcache/list/new");
    public static final Uri rankUri = Uri.parse("content://com.example.market.dbcache/list/rank");
    public static final Uri recommendationUri = Uri.parse("content://com.example.market.dbcache/list/recommendation");
}
