/*
 * UI tests of the hot screens against the standIn test server. They cover the collections grid and
 * where its paging ends, and a chosen collection's subject list. They also cover the hot app list,
 * a local list built from app ids with its install-all menu, and the retry offered when the server
 * is down and later restarted.
 */
package com.xiaomi.market.ui;

import static com.xiaomi.market.TestMarketApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;
import com.forfun.ericxiang.R;
import com.xiaomi.market.stub.MarketServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class HotScreensTest extends ScreenTest {

    @Test
    public void moreCollectionsOpenTheChosenSubject() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("pref_key_data_save_mode", "0").commit();
        HotCollectionActivity collections = start(HotCollectionActivity.class, new Intent());
        assertEquals("More collections", collections.getTitle().toString());
        final GridView grid = (GridView) collections.findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Brain games", "Everyday tools"), rows(grid));

        // The next page is empty: paging stops there.
        final HotCollectionFragment fragment = (HotCollectionFragment) collections.getSupportFragmentManager().findFragmentById(R.id.container);
        // Scrolling to the end asks for the next page. That page is empty, so the already_bottom
        // toast shows and pageCount stays 1.
        scrollToEnd(grid);
        waitFor(() -> collections.getString(R.string.already_bottom).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, fragment.loader.pageCount);

        // Row 0, Brain games, opens its subject list, which is titled with the collection name.
        row(grid, 0).performClick();
        RecommendGridListActivity subject = start(RecommendGridListActivity.class, next(collections));
        assertEquals("Brain games", subject.getTitle().toString());
        final RecommendGridListFragment list = (RecommendGridListFragment) subject.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> list.adapter.getCount() == 3);
        assertEquals(Arrays.asList("Chess", "Sudoku", "Puzzle Blocks"), rows(list.listView));
    }

    @Test
    public void moreAppsAndALocalListToInstallAll() throws Exception {
        HotAppActivity hot = start(HotAppActivity.class, new Intent());
        assertEquals("More apps", hot.getTitle().toString());
        final HotAppFragment apps = (HotAppFragment) hot.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> apps.adapter.getCount() == 4);
        assertEquals(Arrays.asList("Radio", "Solitaire", "Calculator", "Puzzle Blocks"), rows(apps.listView));

        RecommendGridListActivity local = start(RecommendGridListActivity.class,
                new Intent().putExtra("useLocal", true).putExtra("appIds", "109,106,999"));
        RecommendGridListFragment list = (RecommendGridListFragment) local.getSupportFragmentManager().findFragmentById(R.id.container);
        // Read with no waitFor, so the local list is filled by the time start returns.
        assertEquals(Arrays.asList("Radio", "Solitaire"), rows(list.listView));
        // The menu is built by hand and passed to onCreateOptionsMenu to check that the item is
        // enabled; the click then goes through the activity's shadow.
        Menu menu = new MenuBuilder(local);
        local.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.string.menu_install_all).isEnabled());
        shadowOf(local).clickMenuItem(R.string.menu_install_all);
        // Idling the main looper lets the dialog fragment's transaction run so its tag can be
        // found.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(local.getSupportFragmentManager().findFragmentByTag("install_all") != null);
    }

    @Test
    public void withoutNetworkTheListOffersARetry() throws Exception {
        // The port is kept so the server restarts where the app's requests already point.
        int port = standIn.server.getPort();
        standIn.server.stop();
        HotAppActivity hot = start(HotAppActivity.class, new Intent());
        final HotAppFragment apps = (HotAppFragment) hot.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> texts(apps.emptyView).contains("No network connection"));
        assertTrue(texts(apps.emptyView).contains("Retry"));

        standIn.server = MarketServer.start(port);
        // The empty view's button retries the load, which now fills all four rows.
        apps.emptyView.findViewById(R.id.action_button).performClick();
        waitFor(() -> apps.adapter.getCount() == 4);
    }
}
