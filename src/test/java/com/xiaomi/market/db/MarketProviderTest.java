/*
 * Tests the app's cache content provider through the application ContentResolver, with URIs built
 * on BASE or taken from SearchHistoryUris. Each test writes with update, reads back with query and
 * asserts on counts and column values. The upgrade test instead opens MarketDatabaseHelper
 * directly, and the last test checks that a path the provider does not match is rejected.
 */
package com.xiaomi.market.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.xiaomi.market.util.SearchHistoryUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cache provider, reached through the manifest's authority as the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class MarketProviderTest {
    /**
     * Authority prefix; tests append paths to it such as app/42, list/rank/7 and the search
     * suggestion path.
     */
    private static final String BASE = "content://com.example.market.dbcache/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void searchHistoryIsSavedCountedAndCleared() {
        ContentValues values = new ContentValues();
        values.put("query", "chess");
        values.put("date", "1");
        resolver.update(SearchHistoryUris.searchHistoryUri, values, null, null);
        values.put("date", "2");
        // The same query text is written twice. The single row with date 2 asserted below shows
        // that the second update replaced the first rather than adding a row.
        resolver.update(SearchHistoryUris.searchHistoryUri, values, null, null);

        Cursor cursor = resolver.query(SearchHistoryUris.searchHistoryUri,
                ColumnProjections.searchHistoryColumns, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // Column 1 is read as the query text and column 3 as the date, following the order of
        // ColumnProjections.searchHistoryColumns.
        assertEquals("chess", cursor.getString(1));
        assertEquals(2, cursor.getInt(3));
        cursor.close();

        // A delete with no selection removes every history row, so the count drops to 0.
        resolver.delete(SearchHistoryUris.searchHistoryUri, null, null);
        cursor = resolver.query(SearchHistoryUris.searchHistoryUri,
                ColumnProjections.searchHistoryColumns, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test
    public void suggestQueryMatchesAppByName() {
        ContentValues app = new ContentValues();
        app.put("display_name", "Chess Master");
        resolver.update(Uri.parse(BASE + "app/42"), app, null, null);

        // The term travels in selectionArgs, not in the URI. "ess" sits in the middle of "Chess
        // Master", so the match is on a substring, not a prefix.
        Cursor cursor = resolver.query(Uri.parse(BASE + SearchManager.SUGGEST_URI_PATH_QUERY),
                null, null, new String[] {"ess"}, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Chess Master",
                cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        assertEquals("market://details/?app_id=42",
                cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
        cursor.close();
    }

    @Test
    public void globalRankListLeavesTheCategoryRankList() {
        ContentValues values = new ContentValues();
        values.put("display_name", "Chess");
        resolver.update(Uri.parse(BASE + "app/1"), values, null, null);
        resolver.update(Uri.parse(BASE + "app/2"), values, null, null);
        values = new ContentValues();
        values.put("list", "1");
        resolver.update(Uri.parse(BASE + "list/rank/7"), values, null, null);
        values.put("list", "2");
        // Category list 7 is written first, then the global rank list. List 7 still answers with
        // one row, so writing the global list leaves category rows in place.
        resolver.update(Uri.parse(BASE + "list/rank"), values, null, null);

        Cursor cursor = resolver.query(Uri.parse(BASE + "list/rank/7"), new String[] {"app_id"}, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void failedUpgradeStepRebuildsTheDatabase() {
        // The app's own connection opens first; then a version-15 file whose download table
        // already has install_mode, so step 15 fails, is opened again.
        MarketDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        MarketDatabaseHelper old = new MarketDatabaseHelper(RuntimeEnvironment.getApplication());
        // Marking the freshly created file as version 15 makes the next helper open it as an old
        // database and run its upgrade from 15.
        old.getWritableDatabase().setVersion(15);
        old.close();
        MarketDatabaseHelper reopened = new MarketDatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals(17, reopened.getWritableDatabase().getVersion());
        reopened.close();
    }

    @Test
    public void unknownUriIsRefused() {
        try {
            resolver.query(Uri.parse(BASE + "nothing"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
            // The error message must name the unmatched path.
            assertTrue(expected.getMessage().contains("nothing"));
        }
    }
}
