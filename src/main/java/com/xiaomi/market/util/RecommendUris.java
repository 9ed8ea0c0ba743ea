package com.xiaomi.market.util;

import android.net.Uri;

public final class RecommendUris {
	/**
	 * The recommend table sits under the shared dbcache provider authority.
	 */
	public static final Uri RECOMMEND_URI = Uri.parse("content://com.example.market.dbcache/recommend");
}
