package com.xiaomi.market.util;

import android.net.Uri;

public final class DownloadUris {
  /**
   * The download table, beside download_path, under the same authority.
   */
  public static final Uri DOWNLOAD_URI = Uri.parse("content://com.example.market.dbcache/download");
}
