/*
 * UI tests of AppDetailActivity built on ScreenTest's helpers: start launches an activity, click
 * selects a list row, next returns the intent an activity last asked to start, and texts collects
 * a view tree's text. A detail screen is reached three ways. One is from a row of the hot app
 * list. Another is from VIEW links routed through JoinActivity. The last is from an http link for
 * an app installed in the shadow package manager, which turns the install button into Open.
 */
package com.xiaomi.market.ui;

import static com.xiaomi.market.TestMarketApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.widget.ScrollableScreenView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class AppDetailActivityTest extends ScreenTest {

    /** The "more apps" list, loaded. */
    private HotAppFragment moreApps() throws Exception {
        HotAppActivity hot = start(HotAppActivity.class, new Intent());
        final HotAppFragment apps = (HotAppFragment) hot.getSupportFragmentManager().findFragmentById(R.id.container);
        // The hot app list serves four rows; waiting for all of them keeps later clicks off a
        // partly filled adapter.
        waitFor(() -> apps.adapter.getCount() == 4);
        return apps;
    }

    private static String text(AppDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void rowOpensDetailWithScreenshotsPermissionsAndShare() throws Exception {
        HotAppFragment apps = moreApps();
        // Row 2 of Radio, Solitaire, Calculator, Puzzle Blocks is Calculator, whose detail link
        // carries app id 103.
        click(apps.listView, 2);
        // The click only records an intent; it is taken with next and started here to reach the
        // detail screen.
        final AppDetailActivity detail = start(AppDetailActivity.class, next(apps.getActivity()));
        waitFor(() -> "Calculator".equals(text(detail, R.id.name)));
        assertEquals("Calculator", detail.getTitle().toString());
        assertEquals("Install", text(detail, R.id.install));
        assertEquals(2, ((ScrollableScreenView) detail.findViewById(R.id.screen_shots)).getScreenCount());
        // The extra view's texts must include the description and the comment, permission and
        // share labels with their counts.
        assertTrue(texts(detail.findViewById(R.id.extra_view)).containsAll(java.util.Arrays.asList(
                "A calculator with history.", "Comments (79)", "Permissions (1)", "Share")));

        detail.findViewById(R.id.permission_button).performClick();
        PermissionActivity permissions = start(PermissionActivity.class, next(detail));
        assertEquals("Permissions of Calculator", permissions.getTitle().toString());

        detail.findViewById(R.id.share_button).performClick();
        // Share starts a chooser; the send intent inside its EXTRA_INTENT carries the detail URL
        // in its text.
        Intent send = next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://appstore.example/detail/103"));
    }

    /** Each detail link, routed by the manifest to JoinActivity, opens the detail that the server gives. */
    @Test
    public void linksOpenTheDetailFromTheServer() throws Exception {
        // Each row holds a link, name, developer and description. The links cover an app_id query,
        // a package id query and an http detail path. The last row's package is unknown to the
        // server and expects the not-found state.
        String[][] links = {{"market://details?app_id=111", "Puzzle Blocks", "Example Studio 2", "Fit the falling blocks."},
                {"market://details?id=com.example.chess", "Chess", "Example Studio 1", "Play chess against the phone."},
                {"http://appstore.example/detail/109", "Radio", "Example Studio 3", "Listen to internet radio."},
                {"market://details?id=com.example.unknown", null, null, null}};
        for (final String[] link : links) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link[0]));
            assertEquals(JoinActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(view, 0).activityInfo.name);
            final AppDetailActivity detail = start(AppDetailActivity.class, next(start(JoinActivity.class, view)));
            if (link[1] == null) {
                waitFor(() -> texts(detail.loadingView).contains("Nothing found"));
                // With nothing found, the loading view shows the message and the base view stays
                // hidden; the loop then moves to the next link.
                assertEquals(View.GONE, detail.baseView.getVisibility());
                continue;
            }
            waitFor(() -> link[1].equals(text(detail, R.id.name)));
            assertEquals(link[2], text(detail, R.id.developer));
            assertEquals("Install", text(detail, R.id.install));
            assertTrue(texts(detail.extraView).contains(link[3]));
        }
    }

    @Test
    public void httpLinkOpensTheDetailOfAnInstalledAppWhichOpensIt() throws Exception {
        String pkg = "com.example.calculator";
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1000;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Version 1000 is installed with a launcher activity, so the package manager can resolve a
        // launch intent for the package.
        packages.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        // The local app list is reloaded so the shadow install is seen before the detail opens.
        LocalAppManager.getInstance().reload();
        moreApps();

        final AppDetailActivity detail = start(AppDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://appstore.example/detail/103")));
        waitFor(() -> "Open".equals(text(detail, R.id.install)));
        assertEquals("Calculator", text(detail, R.id.name));
        detail.findViewById(R.id.install_button).performClick();
        // Pressing Open starts an intent aimed at the installed package.
        assertEquals(pkg, next(detail).getComponent().getPackageName());
    }
}
