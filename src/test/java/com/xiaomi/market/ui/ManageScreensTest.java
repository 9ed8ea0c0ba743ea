/*
 * Exercises the update, installed-apps, downloads and signature-conflict screens by playing the
 * system's part at each step. Catalogue packages are installed at version 1 so that updates exist,
 * download() acts as the download manager and finishSession() acts as the installer. Setup clears
 * the static queue of committed install sessions and registers a global listener that records each
 * callback as a string in events, which tests then poll with waitFor. Most tests begin with
 * updatesTab, which opens the updates tab and waits until the update check has answered.
 */
package com.xiaomi.market.ui;

import static com.xiaomi.market.TestMarketApp.install;
import static com.xiaomi.market.TestMarketApp.updateChecked;
import static com.xiaomi.market.TestMarketApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.AppStateListener;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.data.ShadowInstallSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

/** The manage screens with catalogue apps (notes 101, weather 102, calculator 103) installed old. */
public class ManageScreensTest extends ScreenTest {
    /**
     * The global state listener writes this list and waitFor conditions read it, hence the
     * synchronized list. Entries look like "queued 101" or "failed 101 7".
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** The screen updatesTab built, to stop or recreate it. */
    private ActivityController<MainTabActivity> tabs;

    @Before
    public void device() throws Exception {
        // Download and install flows need mounted external storage and the install permission
        // before any screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INSTALL_PACKAGES);
        ((BlockingQueue<?>) ReflectionHelpers.getStaticField(ShadowInstallSession.class, "committed")).clear();
        // Each callback is recorded as text so a test can wait for one exact event; the state code
        // is kept as a bare number.
        DownloadInstallManager.getInstance().addGlobalListener(new AppStateListener() {
            public void onQueued(String appId) { events.add("queued " + appId); }
            public void onStateChanged(String appId, int code) { events.add("failed " + appId + " " + code); }
            public void onRemoved(String appId) { events.add("removed " + appId); }
        });
    }

    /** The updates tab once the update check has answered for the given old packages. */
    private MainTabActivity updatesTab(String... packageNames) throws Exception {
        for (String packageName : packageNames) {
            // Each package is installed at version 1, older than the catalogue's, so the check
            // lists it as an update.
            install(packageName, 1);
        }
        // Extra "extra_tab" 3 opens the fourth tab, My apps, directly. The controller is kept in
        // tabs so a test can recreate the screen.
        tabs = Robolectric.buildActivity(MainTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class).putExtra("extra_tab", 3)).setup();
        MainTabActivity activity = tabs.get();
        final ListView list = (ListView) activity.findViewById(R.id.update_list);
        // The list holds one entry beyond the app rows, so a single package gives a count of 2.
        // Rows must also be laid out as child views for shown() to find them, and updateChecked()
        // must report that the check has answered.
        waitFor(() -> list.getCount() == packageNames.length + 1 && list.getChildCount() > 1 && updateChecked());
        return activity;
    }

    /** The row the list shows for an app. */
    private static View shown(ListView list, String name) {
        // Only rows currently laid out as children are searched, so the app must be on screen; a
        // missing row fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = (TextView) row.findViewById(R.id.name);
            if (text != null && name.equals(text.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String label(View row) {
        // The action button's label is the text of its first child view.
        return ((TextView) ((ViewGroup) row.findViewById(R.id.action)).getChildAt(0)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        // Posted work runs first, so a dialog queued by a click is already showing when the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The system downloads the app asked for, by id. */
    private static Map<Long, String> downloads() {
        // Reads by reflection the manager's private map from system download id to app id.
        return ReflectionHelpers.getField(DownloadInstallManager.getInstance(), "downloadIdMap");
    }

    /** The system's part of an app's download: its state, and when successful the file in place. */
    private void download(String appId, int status, int bytesSoFar) throws Exception {
        final Map<Long, String> ids = downloads();
        // The manager enqueues asynchronously, so this waits until the app has a download id.
        waitFor(() -> ids.containsValue(appId));
        long id = -1;
        // Keeps the key whose value is the app id. The wait above ensures a match, so id does not
        // stay -1.
        for (Map.Entry<Long, String> entry : ids.entrySet()) {
            id = appId.equals(entry.getValue()) ? entry.getKey() : id;
        }
        Context app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id));
        // With a total of 200 bytes, 50 bytes so far is a quarter of the download and 200 is all
        // of it.
        request.setTotalSize(200);
        request.setBytesSoFar(bytesSoFar);
        request.setStatus(status);
        // Unfinished states are announced only as a change on the downloads content URI, which the
        // app's observers then reread.
        if (status != DownloadManager.STATUS_SUCCESSFUL) {
            app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
            return;
        }
        // On success the file at the request's URI is copied to its destination before the
        // completion broadcast, so the file is in place when the app reacts.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, new File(request.getDestination().getPath()).toPath());
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /** The device's part: the installer reports the committed session's status. */
    private void finishSession(int status) throws Exception {
        // The install session shadow queues each committed session. The first one waiting is
        // answered with the given status through its IntentSender.
        BlockingQueue<IntentSender> committed = ReflectionHelpers.getStaticField(ShadowInstallSession.class, "committed");
        waitFor(() -> !committed.isEmpty());
        committed.poll().sendIntent(RuntimeEnvironment.getApplication(), 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, status), null, null);
    }

    /**
     * The row button moves through Waiting, a percentage and Installing as the download advances.
     * The row leaves the list once the new version is in place.
     */
    @Test
    public void updateFromTheRowButtonShowsEachStateUntilInstalled() throws Exception {
        MainTabActivity activity = updatesTab("com.example.notes");
        final ListView list = (ListView) activity.findViewById(R.id.update_list);
        final View notes = shown(list, "notes");
        assertEquals("Update", label(notes));
        notes.findViewById(R.id.action).performClick();
        download("101", DownloadManager.STATUS_PENDING, 0);
        waitFor(() -> label(notes).equals("Waiting"));
        download("101", DownloadManager.STATUS_RUNNING, 50);
        // 50 of 200 bytes gives 50 * 100 / 200 = 25%.
        waitFor(() -> label(notes).equals("25%"));
        download("101", DownloadManager.STATUS_SUCCESSFUL, 200);
        waitFor(() -> label(notes).equals("Installing"));

        // The device now holds version 10, the replacing-package broadcast is sent and the session
        // succeeds. Notes then leaves the list, leaving only the one extra entry.
        install("com.example.notes", 10);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.fromParts("package", "com.example.notes", null)).putExtra(Intent.EXTRA_REPLACING, true));
        finishSession(PackageInstaller.STATUS_SUCCESS);
        waitFor(() -> list.getCount() == 1);
        assertEquals("0 updates available", text(activity, R.id.update_count));
    }

    @Test
    public void updateAllConfirmsThenDownloadsEachUpdate() throws Exception {
        MainTabActivity activity = updatesTab("com.example.notes", "com.example.weather");
        View updateAll = activity.findViewById(R.id.update_all);
        updateAll.performClick();
        // Update all asks before starting; the message names both apps and counts them.
        AlertDialog confirm = dialog();
        assertEquals("You are on mobile data. Download Notes, Weather (2 apps in all)?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming queues each app, disables the button and starts the first download.
        waitFor(() -> events.contains("queued 102") && !updateAll.isEnabled() && downloads().containsValue("101"));
    }

    @Test
    public void updateAllConfirmationOutlivesTheScreenBeingRecreated() throws Exception {
        MainTabActivity activity = updatesTab("com.example.notes", "com.example.weather");
        activity.findViewById(R.id.update_all).performClick();
        // The dialog is showing before recreation. After recreate, dialog() must find it again
        // with the same message, and confirming still queues both apps.
        dialog();
        tabs.recreate();
        AlertDialog confirm = dialog();
        assertEquals("You are on mobile data. Download Notes, Weather (2 apps in all)?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> events.contains("queued 101") && events.contains("queued 102"));
    }

    @Test
    public void updatesTabCountsBadgeMenuAndShowAll() throws Exception {
        MainTabActivity activity = updatesTab("com.example.notes", "com.example.weather");
        ListView list = (ListView) activity.findViewById(R.id.update_list);
        assertEquals("2 updates available", text(activity, R.id.update_count));
        // Three installed apps are counted: the store itself and the two packages.
        assertEquals("All installed apps (3)", text(activity, R.id.show_all_header_count_text));
        // The tab for the fragment tagged management_tag carries the badge image, which is shown
        // while updates are available.
        View badge = activity.getTab(activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.management_tag)))
                .findViewById(R.id.image);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertTrue(activity.findViewById(R.id.update_all).isEnabled());

        shown(list, "notes").performLongClick();
        AlertDialog menu = dialog();
        // The long-press menu holds three items, used below by index. Item 1 drops notes from the
        // count, item 2 opens weather's detail with appId 102, and item 0 starts weather's
        // download.
        assertEquals(3, menu.getListView().getCount());
        shadowOf(menu).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 updates available", text(activity, R.id.update_count));
        shown(list, "weather").performLongClick();
        shadowOf(dialog()).clickOnItem(2);
        Intent detail = next(activity);
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("appId"));
        shown(list, "weather").performLongClick();
        shadowOf(dialog()).clickOnItem(0);
        waitFor(() -> downloads().containsValue("102"));

        // The show-all header opens the installed-apps screen.
        activity.findViewById(R.id.show_all_header).performClick();
        assertEquals(LocalAppsActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void installedAppsSortedWithVersionsAndRowOpensSettings() throws Exception {
        // Weather at version 11 is not offered as an update, so updatesTab waits for a count of 2
        // with notes alone.
        install("com.example.weather", 11);
        MainTabActivity tab = updatesTab("com.example.notes");
        tab.findViewById(R.id.show_all).performClick();
        LocalAppsActivity activity = start(LocalAppsActivity.class, next(tab));
        final ListView list = (ListView) activity.findViewById(R.id.local_apps_list);
        waitFor(() -> list.getCount() == 3);
        // The rows come in this order: App Store, notes, weather.
        assertEquals(Arrays.asList("App Store", "notes", "weather"), rows(list));
        View notes = row(list, 1);
        assertEquals("Example Studio 1", ((TextView) notes.findViewById(R.id.developer)).getText().toString());
        // The pattern accepts either of two day values.
        assertTrue(((TextView) notes.findViewById(R.id.publish_info)).getText().toString().matches("Updated 10/1[12], version 1.0"));
        // Weather shows only its version, v11.
        assertEquals("v11", ((TextView) row(list, 2).findViewById(R.id.publish_info)).getText().toString());
        click(list, 1);
        Intent settings = next(activity);
        // A row click opens the system's application details for that package.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.notes", settings.getDataString());

        // A refresh forgets the market data; the notes row, bound again to weather meanwhile, acts on weather.
        LocalAppManager.getInstance().reset();
        // getView rebinds the notes row to position 2, so clicking it must act on weather. A row
        // that kept its first binding would open notes' settings.
        list.performItemClick(list.getAdapter().getView(2, notes, list), 2, 2);
        assertEquals("package:com.example.weather", next(activity).getDataString());
    }

    @Test
    public void downloadsScreenShowsRunningAndQueuedCancelsAndOpensDetail() throws Exception {
        updatesTab("com.example.notes", "com.example.weather", "com.example.calculator");
        LocalAppManager local = LocalAppManager.getInstance();
        for (String packageName : new String[] {"com.example.notes", "com.example.weather", "com.example.calculator"}) {
            // All three downloads start; only notes is then moved to running, at 50 of 200 bytes.
            DownloadInstallManager.getInstance().startDownload(local.getAppInfo(packageName), null);
        }
        download("101", DownloadManager.STATUS_RUNNING, 50);
        ActivityController<DownloadManagerActivity> screen = Robolectric.buildActivity(DownloadManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DownloadManagerActivity.class)).setup();
        DownloadManagerActivity activity = screen.get();
        final ListView list = (ListView) activity.findViewById(R.id.download_items_list);
        // Five entries: a Downloading heading with notes, then a Waiting heading with weather and
        // calculator.
        waitFor(() -> list.getCount() == 5);
        assertEquals(Arrays.asList("Downloading", "Notes", "Waiting", "Weather", "Calculator"), rows(list));
        // The title counts one running download out of three.
        assertEquals("Downloads (1 active of 3)", activity.getTitle().toString());
        waitFor(() -> texts(list.getChildAt(1)).contains("Downloading 25%"));

        // The calculator row's action cancels its download and removes its row.
        shown(list, "Calculator").findViewById(R.id.action).performClick();
        waitFor(() -> list.getCount() == 4);
        assertEquals(Arrays.asList("Downloading", "Notes", "Waiting", "Weather"), rows(list));
        // Position 1 is the notes row, which opens the detail screen for 101.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = next(activity);
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("appId"));

        // stopped, the screen leaves no progress listener behind; started again, it listens anew
        Map<String, Set<?>> listeners = ReflectionHelpers.getField(DownloadInstallManager.getInstance(), "progressListenersMap");
        // Stopping the screen must remove every DownloadStateListener from the manager's per-app
        // sets. Restarting must register them again, which is checked through weather's set.
        screen.pause().stop();
        assertFalse(listeners.values().stream().flatMap(Set::stream).anyMatch(l -> l instanceof DownloadStateListener));
        screen.restart().resume();
        assertEquals(Arrays.asList("Downloading", "Notes", "Waiting", "Weather"), rows(list));
        assertTrue(listeners.get("102").stream().anyMatch(l -> l instanceof DownloadStateListener));
    }

    /** The installer refuses the update for its signature: the check screen the app starts. */
    private SignatureCheckActivity signatureCheck() throws Exception {
        // A conflict status on the committed session makes the app start its check screen, which
        // is then launched from that intent.
        finishSession(PackageInstaller.STATUS_FAILURE_CONFLICT);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return start(SignatureCheckActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void signatureConflictRemovesAndInstallsOrCancels() throws Exception {
        MainTabActivity tab = updatesTab("com.example.notes");
        shown((ListView) tab.findViewById(R.id.update_list), "notes").findViewById(R.id.action).performClick();
        download("101", DownloadManager.STATUS_SUCCESSFUL, 200);
        SignatureCheckActivity activity = signatureCheck();
        AlertDialog dialog = dialog();
        assertEquals("The installed Notes was signed differently. Remove it and install this version?",
                shadowOf(dialog).getMessage().toString());
        // Accepting the dialog leaves an uninstall of notes pending in the package manager shadow
        // and closes the screen. The test then finishes the removal by hand and broadcasts it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, ?> uninstalls = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "pendingDeleteCallbacks");
        assertEquals(Collections.singleton("com.example.notes"), uninstalls.keySet());
        assertTrue(activity.isFinishing());
        shadowOf(activity.getPackageManager()).removePackage("com.example.notes");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.fromParts("package", "com.example.notes", null)));

        // The next committed session also reports a conflict. Declining it records state code 7
        // for 101, and the app is no longer pending.
        activity = signatureCheck();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> events.contains("failed 101 7"));
        assertTrue(activity.isFinishing());
        assertFalse(DownloadInstallManager.getInstance().isPendingPackage("101"));
    }
}
