package com.xiaomi.market.util;

import android.net.Uri;

public final class DownloadPathUris {
	/**
	 * Uses the same dbcache authority as the other URI holder classes.
	 */
	public static final Uri DOWNLOAD_PATH_URI = Uri.parse("content://com.example.market.dbcache/download_path");
}
