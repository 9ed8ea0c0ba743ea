/*
 * Shadows DownloadManager on top of Robolectric's ShadowDownloadManager and changes two calls.
 * enqueue never hands out id 0. query wraps the superclass's result in a cursor of its own: rows()
 * copies each download into a long array in the order of COLUMNS, and the cursor serves every
 * getter from the array at its current position. requery() copies the rows again, so a status set
 * after the query is seen once the cursor is requeried.
 */
package com.xiaomi.market.data;

import android.app.DownloadManager;
import android.database.AbstractCursor;
import android.database.Cursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;

/**
 * Robolectric's DownloadManager with ids from 1 and a cursor that moves to any position and
 * requeries, as the system's does (Robolectric's own cursor does neither).
 */
@Implements(DownloadManager.class)
public class ShadowDownloads extends ShadowDownloadManager {
    /**
     * The index order is relied on: rows() reads index 1 as an int and sets index 2 to 0, and
     * getLong uses the caller's column index directly into these arrays.
     */
    private static final String[] COLUMNS = {"_id", "status", "reason", "bytes_so_far", "total_size"};

    /** Ids start at 1, as the system's do. */
    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        // When the first id handed out is 0, that download is removed and the same request is
        // enqueued again, so the caller gets the next id instead.
        if (id == 0) {
            super.remove(0);
            id = super.enqueue(request);
        }
        return id;
    }

    @Implementation
    @Override
    protected Cursor query(final DownloadManager.Query query) {
        return new AbstractCursor() {
            ArrayList<long[]> rows = rows(query);

            @Override
            public boolean requery() {
                // The snapshot is rebuilt before AbstractCursor's own requery runs, so the
                // position is then checked against the fresh row count.
                rows = rows(query);
                return super.requery();
            }

            public int getCount() { return rows.size(); }
            public String[] getColumnNames() { return COLUMNS; }
            public String getString(int column) { return String.valueOf(getLong(column)); }
            public short getShort(int column) { return (short) getLong(column); }
            public int getInt(int column) { return (int) getLong(column); }
            public long getLong(int column) { return rows.get(getPosition())[column]; }
            public float getFloat(int column) { return getLong(column); }
            public double getDouble(int column) { return getLong(column); }
            public boolean isNull(int column) { return false; }
        };
    }

    private ArrayList<long[]> rows(DownloadManager.Query query) {
        Cursor cursor = super.query(query);
        ArrayList<long[]> rows = new ArrayList<long[]>();
        while (cursor.moveToNext()) {
            long[] row = new long[COLUMNS.length];
            for (int i = 0; i < COLUMNS.length; i++) {
                // Status is read as an int, reason is always 0, and the id and byte counts are
                // read as longs.
                row[i] = i == 2 ? 0 : i == 1 ? cursor.getInt(cursor.getColumnIndex(COLUMNS[i]))
                        : cursor.getLong(cursor.getColumnIndex(COLUMNS[i]));
            }
            rows.add(row);
        }
        cursor.close();
        return rows;
    }
}
