/*
 * Exposes a single content URI for the cached category data.
 */
package com.xiaomi.market.util;

import android.net.Uri;

public final class CategoryUris {
    public static final Uri categoryUri = Uri.parse("content://com.example.market.dbcache/category");
}
