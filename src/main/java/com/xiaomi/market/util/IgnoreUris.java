package com.xiaomi.market.util;

import android.net.Uri;

public final class IgnoreUris {
	/**
	 * Shares the dbcache authority with the other URI holders; keep them aligned.
	 */
	public static final Uri IGNORE_URI = Uri.parse("content://com.example.market.dbcache/ignore");
}
