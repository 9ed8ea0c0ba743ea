/*
 * Syncs download state from the status handler's cursor: it opens or requeries the cursor, pushes
 * each row's status, reason and byte counts for downloads the download center knows, then cancels
 * any tracked download id that no longer has a row.
 */
package com.xiaomi.market.data;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;

class QueryDownloadsRunnable implements Runnable {
    final DownloadStatusHandler owner;

    QueryDownloadsRunnable(DownloadStatusHandler handler) {
        owner = handler;
    }

    public void run() {
        // The first run opens the cursor through queryDownloads; later runs requery the same
        // cursor.
        if (owner.cursor == null) {
            owner.queryDownloads();
        } else {
            owner.cursor.requery();
        }
        // queryDownloads may leave the cursor null, and then nothing is updated or cancelled.
        if (owner.cursor == null)
            return;
        // getColumnIndexOrThrow throws if any of these columns is missing.
        int idColumn = owner.cursor.getColumnIndexOrThrow("_id");
        int statusColumn = owner.cursor.getColumnIndexOrThrow("status");
        int reasonColumn = owner.cursor.getColumnIndexOrThrow("reason");
        int bytesColumn = owner.cursor.getColumnIndexOrThrow("bytes_so_far");
        int totalColumn = owner.cursor.getColumnIndexOrThrow("total_size");
        HashSet ids = new HashSet();
        for (owner.cursor.moveToPosition(-1); owner.cursor.moveToNext();) {
            long id = owner.cursor.getLong(idColumn);
            ids.add(Long.valueOf(id));
            int status = owner.cursor.getInt(statusColumn);
            int reason = owner.cursor.getInt(reasonColumn);
            int bytesSoFar = owner.cursor.getInt(bytesColumn);
            int totalSize = owner.cursor.getInt(totalColumn);
            // Every row id is recorded, but only ids mapped to a package are reported; e.g. with
            // ids 5 and 7 tracked and only 5 in the cursor, 5 is updated and 7 cancelled.
            String packageName = (String) owner.downloadCenter.downloadIdMap.get(id);
            if (!TextUtils.isEmpty(packageName))
                owner.updateStatus(packageName, owner.translateStatus(status), reason, bytesSoFar, totalSize);
        }

        for (Iterator iterator = owner.downloadCenter.downloadIdMap.keySet().iterator(); iterator.hasNext(); ) {
            Long downloadId = (Long) iterator.next();
            if (!ids.contains(downloadId))
                owner.downloadCenter.cancelDownloadById(downloadId.longValue());
        }

    }
}
