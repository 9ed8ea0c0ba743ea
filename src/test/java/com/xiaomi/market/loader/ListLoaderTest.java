/*
 * Exercises RankLoader's paging and its cache fallback against the test server run by the standIn
 * rule. A new loader is built before each test, and load() drives it: it starts the first load or
 * asks for the next page, then runs the main looper and polls until the loader is idle, and
 * returns the accumulated app list. The last test stops the server, reruns the application's
 * onCreate and reads the same list back from the cache, then searches it through the suggestion
 * URI.
 */
package com.xiaomi.market.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.xiaomi.market.TestMarketApp;
import com.xiaomi.market.db.ColumnProjections;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.util.ListUris;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ListLoaderTest {
    /** The stand-in server's page size. */
    private static final int PAGE = 4;
    private RankLoader loader;

    @Rule
    public final TestMarketApp.StandInServer standIn = new TestMarketApp.StandInServer();

    @Before
    public void makeLoader() {
        loader = new RankLoader(RuntimeEnvironment.getApplication());
    }

    /** Starts a load (the first one, or the next page) and waits for its steps to finish. */
    private ArrayList<AppInfo> load(boolean nextPage) throws InterruptedException {
        if (nextPage) {
            // A next page goes through retry and then forceLoad; the first load goes through
            // startLoading instead.
            loader.retry();
            loader.forceLoad();
        } else {
            loader.startLoading();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Polls for at most 200 rounds of 20 ms, about 4 seconds. The main looper is idled each
        // round so work posted back to the main thread can run.
        for (int i = 0; i < 200 && (loader.isLoading() || loader.hasNextTask()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return loader.result == null ? null : ((AppListResult) loader.result).appList;
    }

    @Test
    public void firstPageThenNextPageAppended() throws Exception {
        ArrayList<AppInfo> first = load(false);
        assertEquals(PAGE, first.size());
        ArrayList<AppInfo> both = load(true);
        assertEquals(2 * PAGE, both.size());
        // The second load appends to the first. The first PAGE items equal the first result, and
        // the item at PAGE has a different appId, so page two is not a repeat of page one.
        assertEquals(first, both.subList(0, PAGE));
        assertFalse(both.get(0).appId.equals(both.get(PAGE).appId));
    }

    @Test
    public void emptyNextPageEndsPaging() throws Exception {
        int size = load(false).size();
        for (int page = 1; page < 10 && loader.hasMore; page++) {
            size = load(true).size();
        }
        assertFalse(loader.hasMore);
        int lastPage = loader.page;
        // Once hasMore is false, another load keeps both the list size and the page counter
        // unchanged.
        assertEquals(size, load(true).size());
        assertEquals(lastPage, loader.page);
    }

    /** A start with the server down reads the loaded list's apps from the cache, and the system search box finds them. */
    @Test
    public void loadedListIsReadFromTheCacheWithTheServerDown() throws Exception {
        final ArrayList<AppInfo> served = load(false);
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The cache is polled rather than read once, since the rank rows may not be there yet when
        // load returns.
        TestMarketApp.waitFor(() -> {
            Cursor rows = resolver.query(ListUris.rankUri, ColumnProjections.appColumns, null, null, null);
            try {
                return rows.getCount() == served.size();
            } finally {
                rows.close();
            }
        });
        standIn.server.stop();
        RuntimeEnvironment.getApplication().onCreate();
        makeLoader();

        ArrayList<AppInfo> cached = load(false);
        assertEquals(served.size(), cached.size());
        for (int i = 0; i < served.size(); i++) {
            // Each cached app is a new object whose fields match the served one.
            assertNotSame(served.get(i), cached.get(i));
            assertEquals(served.get(i).displayName, cached.get(i).displayName);
            assertEquals(served.get(i).developer, cached.get(i).developer);
            assertEquals(served.get(i).versionCode, cached.get(i).versionCode);
            assertEquals(served.get(i).packageName, cached.get(i).packageName);
            assertEquals(served.get(i).permissionText, cached.get(i).permissionText);
        }

        String name = cached.get(1).displayName;
        Cursor suggestions = resolver.query(Uri.parse("content://com.example.market.dbcache/" + SearchManager.SUGGEST_URI_PATH_QUERY),
                null, null, new String[] {name.substring(1, 4).toLowerCase()}, null);
        assertTrue(suggestions.moveToFirst());
        assertEquals(name, suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        suggestions.close();
    }
}
