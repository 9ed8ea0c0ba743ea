/*
 * Drives the main tab screen under Robolectric. One test starts it as the launcher would, checks
 * the four tab titles, swipes to the ranking page and waits for its first rows, then refreshes
 * from the menu. The other checks the first-run login prompt and how the options menu swaps its
 * login entry once a login succeeds. The menu helper rebuilds the menu on each call, so every read
 * reflects the login state at that moment.
 */
package com.xiaomi.market.ui;

import static com.xiaomi.market.TestMarketApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;
import com.forfun.ericxiang.R;
import com.xiaomi.xmsf.account.MarketLoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainTabActivityTest extends ScreenTest {

    @Test
    public void launcherOpensFourTabsThatSwipeAndRefresh() throws Exception {
        // Starts from the intent the package manager returns for the app's own package, the same
        // intent the home screen uses.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, launch).setup().get();
        // Idling the main looper runs posted work, so the tab strip has its titles before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Featured", "Top", "Categories", "My apps"), texts(activity.findViewById(R.id.tab_container)));

        ((ViewPager) activity.findViewById(android.R.id.tabcontent)).setCurrentItem(1);
        // The page change is delivered through the main looper, so the looper must be idled before
        // getCurrentTab reports index 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getCurrentTab());
        final RankFragment rank = (RankFragment) activity.getSupportFragmentManager().findFragmentByTag("Top");
        // The ranking loads in the background, so this polls until its first page of four rows has
        // arrived.
        waitFor(() -> rank.adapter.getCount() == 4);
        assertEquals("1. Radio", rows(rank.listView).get(0));

        // Menu item id 7 is expected to start a new load, which the assertion checks through the
        // fragment's current loader.
        shadowOf(activity).clickMenuItem(7);
        assertTrue(rank.currentLoader.isLoading());
    }

    @Test
    public void menuFollowsTheLoginStateAndFirstRunAsksToLogIn() throws Exception {
        MainTabActivity activity = start(MainTabActivity.class, new Intent());
        // On the first start the activity prompts for login, and the dialog may appear only after
        // startup work runs.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.login_first_install_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(Arrays.asList("Search", "Refresh", "Downloads", "Settings", "Log in"), menu(activity));

        // Reporting a successful login through the login manager makes the next menu rebuild show
        // Log out instead of Log in.
        MarketLoginManager.getInstance().onLoginSuccess("10001", "token", "c2VjdXJpdHlzZWN1cml0eQ==");
        assertEquals(Arrays.asList("Search", "Refresh", "Downloads", "Settings", "Log out"), menu(activity));
        // Menu item id 2 opens the settings screen; next() reads the activity the click started.
        shadowOf(activity).clickMenuItem(2);
        assertEquals(MarketPreferenceActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    /**
     * Builds a fresh ActionBarSherlock menu and fills it through onCreateOptionsMenu. Items the
     * activity hides are skipped, which is how Log in and Log out are told apart.
     */
    private static List<String> menu(MainTabActivity activity) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                titles.add(menu.getItem(i).getTitle().toString());
            }
        }
        return titles;
    }
}
