/*
 * Stores one package's ignore flag. It inserts a row holding the flag at the ignore URI with the
 * package name appended. The caller decides which thread runs the insert.
 */
package com.xiaomi.market.data;

import android.content.ContentValues;
import android.net.Uri;

import com.xiaomi.market.util.IgnoreUris;

/**
 * Stores the ignore flag for the given package through the content resolver.
 */
class IgnoreUpdateTask implements Runnable {
    final LocalAppManager manager;
    final int ignoreFlag;
    final String packageName;

    IgnoreUpdateTask(LocalAppManager manager, int ignoreFlag, String packageName) {
        this.manager = manager;
        this.ignoreFlag = ignoreFlag;
        this.packageName = packageName;
    }

    @Override
        public void run() {
            ContentValues values = new ContentValues();
            values.put("ignore", ignoreFlag);
            Uri uri = Uri.withAppendedPath(IgnoreUris.IGNORE_URI, packageName);
            manager.mContext.getContentResolver().insert(uri, values);
        }
}
