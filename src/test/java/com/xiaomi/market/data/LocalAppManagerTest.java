/*
 * Checks LocalAppManager against the catalogue. The load helper installs two packages, starts the
 * managers and waits until the update check is done. The tests then read the update list, ignore a
 * version and reload it from storage, send package broadcasts, and call isUpdatable directly. They
 * all share the singleton manager.
 */
package com.xiaomi.market.data;

import static com.xiaomi.market.TestMarketApp.broadcast;
import static com.xiaomi.market.TestMarketApp.install;
import static com.xiaomi.market.TestMarketApp.updateChecked;
import static com.xiaomi.market.TestMarketApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.xiaomi.market.TestMarketApp;
import com.xiaomi.market.MarketApp;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.util.IgnoreUris;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArraySet;

/** Installed apps against the stand-in server's catalogue (notes 10, weather 11, chess 13). */
@RunWith(RobolectricTestRunner.class)
public class LocalAppManagerTest {
    /**
     * Obtained once per test-class instance; every test works on the same singleton that
     * MarketApp.startManagers drives.
     */
    private final LocalAppManager manager = LocalAppManager.getInstance();

    @ClassRule
    public static final TestMarketApp.StandInServer standIn = new TestMarketApp.StandInServer();

    private ArrayList<String> updates() {
        ArrayList<String> names = new ArrayList<String>();
        // Elements come back untyped and are cast to LocalAppInfo; names keep getUpdateApps'
        // order.
        for (Object app : manager.getUpdateApps()) {
            names.add(((LocalAppInfo) app).packageName);
        }
        return names;
    }

    /** Installs notes 5 and weather 11, starts the app's load and waits for the whole chain. */
    private void load() throws Exception {
        // Notes 5 is below the catalogue's 10, so it becomes an update; weather 11 equals the
        // catalogue, so it does not.
        install("com.example.notes", 5);
        install("com.example.weather", 11);
        MarketApp.startManagers();
        waitFor(() -> updateChecked());
    }

    @Test
    public void startupLoadsInstalledAppsAndAsksServerForUpdates() throws Exception {
        load();
        assertTrue(manager.isLoaded() && manager.isSystemLoaded());
        assertTrue(manager.isInstalled("com.example.weather"));
        assertEquals("[com.example.notes]", updates().toString());
        // The update notification keeps the catalogue's AppInfo, so its version is the server's
        // 10, not the installed 5.
        assertEquals(10, ((AppInfo) manager.updateNotifications.get("com.example.notes")).versionCode);
        // UnupdatedAppsTask fetched the app that has no update
        assertEquals("102", manager.getAppInfo("com.example.weather").appId);
    }

    @Test
    public void ignoredVersionLeavesUpdatesAndStaysOutAfterReload() throws Exception {
        load();
        // Ignoring version 10 removes notes from the update list at once; the wait below then
        // checks that the ignore was also written to the provider.
        manager.ignoreVersion("com.example.notes", 10);
        assertTrue(updates().isEmpty());
        waitFor(() -> {
            Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(IgnoreUris.IGNORE_URI, null, null, null, null);
            try {
                return cursor.getCount() == 1;
            } finally {
                cursor.close();
            }
        });
        // Clearing the in-memory ignores before reset and reload means the list can stay empty
        // only if the ignore is read back from the provider.
        manager.ignoredVersions.clear();
        manager.reset();
        manager.reload();
        waitFor(() -> manager.updateLoaded && manager.allLoaded && !manager.ready);
        assertTrue(updates().isEmpty());
        assertTrue(manager.hasNonSystemApps());
    }

    @Test
    public void packageBroadcastsKeepListsCurrent() throws Exception {
        load();
        install("com.example.chess", 1);
        // Chess at version 1 is below the catalogue's 13, so the added broadcast makes it an
        // update and puts it in the sorted non-system list.
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.chess", false);
        waitFor(() -> updates().contains("com.example.chess"));
        assertTrue(manager.getSortedNonSystem().contains(manager.getLocalApp("com.example.chess")));

        install("com.example.notes", 10);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.notes", true);
        // Notes is now at 10, equal to the catalogue, so after this pair of broadcasts it leaves
        // the update list.
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.notes", true);
        waitFor(() -> !updates().contains("com.example.notes"));
        assertEquals(10, manager.getLocalApp("com.example.notes").versionCode);

        // The package is removed from the package manager first, so the manager sees it gone when
        // it handles the broadcast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.chess");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.chess", false);
        waitFor(() -> !manager.isInstalled("com.example.chess"));
        assertFalse(updates().contains("com.example.chess"));
    }

    @Test
    public void updatableOnlyWhenServerVersionHigherAndNotIgnored() {
        LocalAppInfo local = LocalAppInfo.forPackage("com.example.notes");
        local.versionCode = 5;
        manager.installedApps.put(local.packageName, local);
        AppInfo server = AppInfo.create("101");
        server.packageName = local.packageName;
        server.versionCode = 5;
        // Equal versions, 5 and 5, are not updatable; only a higher server version, 6, is.
        assertFalse(manager.isUpdatable(server));
        server.versionCode = 6;
        assertTrue(manager.isUpdatable(server));
        // Once server version 6 is in the package's ignored set, the same AppInfo is no longer
        // updatable.
        manager.ignoredVersions.put(local.packageName, new CopyOnWriteArraySet<Integer>(Arrays.asList(6)));
        assertFalse(manager.isUpdatable(server));
    }
}
