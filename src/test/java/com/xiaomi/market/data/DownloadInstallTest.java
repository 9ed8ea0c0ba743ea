/*
 * Tests DownloadInstallManager from the start of a download to the end of an install, with the
 * test playing the device's part. For a download, it fills in the shadow DownloadManager request
 * and sends the completion broadcast. For an install, it answers the committed install session
 * with a status intent. A global AppStateListener, added before each test, writes queued, failed
 * and removed events into one shared list, and the tests poll that list with waitFor. The helpers
 * run in order: updates makes the catalogue AppInfos exist, downloadOf waits for the manager's
 * download id, then completeDownload and finishSession act for the system. Other tests call
 * InstallResultHandler and InstallTask directly with chosen result codes.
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

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Environment;

import com.xiaomi.market.TestMarketApp;
import com.forfun.ericxiang.R;
import com.xiaomi.market.MarketApp;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.DownloadInfo;
import com.xiaomi.market.ui.SignatureCheckActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Downloads and installs of catalogue apps (notes 101, weather 102, calculator 103). */
@RunWith(RobolectricTestRunner.class)
public class DownloadInstallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    /**
     * Listener callbacks add to this list while the test thread reads it in waitFor conditions and
     * in subList, so both sides go through one lock.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Taken from the singleton in listen, so every test works on the same manager instance that
     * the app's own code uses.
     */
    private DownloadInstallManager manager;

    /**
     * JUnit requires a class rule to be public and static; one server serves all tests in the
     * class.
     */
    @ClassRule
    public static final TestMarketApp.StandInServer standIn = new TestMarketApp.StandInServer();

    @Before
    public void listen() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The committed-session queue is static, so sessions left over from an earlier test would
        // otherwise be answered by finishSession here.
        ShadowInstallSession.committed.clear();
        manager = DownloadInstallManager.getInstance();
        manager.addGlobalListener(new AppStateListener() {
            public void onQueued(String appId) { events.add("queued " + appId); }
            // Every state change is recorded with the word failed and its code, so tests match on
            // the code; for example, code 7 for app 101 gives "failed 101 7".
            public void onStateChanged(String appId, int code) { events.add("failed " + appId + " " + code); }
            public void onRemoved(String appId) { events.add("removed " + appId); }
        });
    }

    /** Installs old versions of the packages and waits for the update check; their AppInfos. */
    private AppInfo[] updates(String... packageNames) throws Exception {
        for (String packageName : packageNames) {
            // Version 1 is installed so that the catalogue's versions are higher and the update
            // check returns these packages.
            install(packageName, 1);
        }
        final LocalAppManager local = LocalAppManager.getInstance();
        MarketApp.startManagers();
        // Blocks until the update check has finished; only then does getAppInfo return the
        // catalogue's AppInfo for each package.
        waitFor(() -> updateChecked());
        AppInfo[] apps = new AppInfo[packageNames.length];
        for (int i = 0; i < apps.length; i++) {
            // Results come back in the same order as packageNames, so callers index them by
            // argument position.
            apps[i] = local.getAppInfo(packageNames[i]);
        }
        return apps;
    }

    private long downloadOf(final String appId) throws Exception {
        // Waits until some download id maps to appId, then searches the keys linearly for it; the
        // keys are boxed Longs.
        waitFor(() -> manager.downloadIdMap.containsValue(appId));
        for (Object id : manager.downloadIdMap.keySet()) {
            if (appId.equals(manager.downloadIdMap.get(id))) {
                return (Long) id;
            }
        }
        // Reached only if the entry disappears between the wait and the search.
        return -1;
    }

    /** The device's part: fetch the file the request names into its destination and report it done. */
    private void completeDownload(long id) throws Exception {
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        // The request's URI is opened directly, and the body is copied to the request's
        // destination path in 4096-byte chunks until read returns -1.
        InputStream in = new URL(request.getUri().toString()).openStream();
        FileOutputStream out = new FileOutputStream(new File(request.getDestination().getPath()));
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        out.close();
        in.close();
        // The status is set before the broadcast so that any status query the broadcast triggers
        // already finds the download successful.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /** The device's part: the installer reports the session's status to the app's status receiver. */
    private void finishSession(int status) throws Exception {
        waitFor(() -> !ShadowInstallSession.committed.isEmpty());
        // Takes the oldest committed session and fires its status intent with EXTRA_STATUS, as the
        // installer would.
        ShadowInstallSession.committed.poll().sendIntent(app, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, status), null, null);
    }

    @Test
    public void downloadProgressAndInstallThroughSession() throws Exception {
        // INSTALL_PACKAGES is granted so the install goes through a PackageInstaller session;
        // without it, the last test shows the system installer opening instead.
        shadowOf(app).grantPermissions(Manifest.permission.INSTALL_PACKAGES);
        AppInfo notes = updates("com.example.notes")[0];
        // A one-element array lets the anonymous callback hand the state back to the test thread.
        final DownloadState[] progress = new DownloadState[1];
        manager.addProgressListener(notes.appId, new DataCallback() {
            public void onProgress(String appId, int status, int total) { }
            public void onComplete(String appId, DownloadState state) { progress[0] = state; }
        });
        assertTrue(manager.startDownload(notes, null));
        long id = downloadOf(notes.appId);

        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setBytesSoFar(50);
        request.setTotalSize(200);
        // Notifying the downloads content URI makes the manager read the request again; it finds
        // 50 of 200 bytes and reports that state through onComplete, since onProgress is left
        // empty here.
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        waitFor(() -> progress[0] != null && progress[0].bytesSoFar == 50);
        assertEquals(3, progress[0].status);

        completeDownload(id);
        finishSession(PackageInstaller.STATUS_SUCCESS);
        // The removed event for 101 marks the end of a successful install.
        waitFor(() -> events.contains("removed 101"));
        assertFalse(manager.isPendingPackage(notes.appId));
        // After success, the finished request has been removed from the DownloadManager.
        assertEquals(0, shadowOf(downloads).getRequestCount());
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        // The notification with id 0 carries a ticker built from the install-successful string and
        // the label "Notes".
        assertEquals(app.getString(R.string.notif_install_successful, "Notes"), done.tickerText.toString());
    }

    @Test
    public void queueRunsOneAtATimeCancelsAndRestores() throws Exception {
        AppInfo[] apps = updates("com.example.notes", "com.example.weather", "com.example.calculator");
        for (AppInfo app : apps) {
            assertTrue(manager.startDownload(app, null));
        }
        // Only the first of the three apps gets a DownloadManager request; the other two wait in
        // the manager's queue.
        long first = downloadOf("101");
        waitFor(() -> manager.getQueuedApps().size() == 2);
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // Cancelling the running download lets the next queued app, 102, start, and the old id
        // leaves downloadIdMap.
        manager.cancelDownload(apps[0]);
        long second = downloadOf("102");
        assertFalse(manager.downloadIdMap.containsKey(first));
        // Cancelling an app that is still queued removes it without touching the running request,
        // so the request count stays at 1.
        manager.cancelDownload(apps[2]);
        waitFor(() -> events.contains("removed 103"));
        assertTrue(manager.getQueuedApps().isEmpty());
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // Runs application startup again; the manager obtained afterwards must rebuild pending 102
        // under the same download id, so that state has to outlive the first instance.
        app.onCreate();
        final DownloadInstallManager restarted = DownloadInstallManager.getInstance();
        waitFor(() -> restarted.isPendingPackage("102"));
        assertEquals("102", restarted.downloadIdMap.get(second));
        assertEquals(1, restarted.getTaskCount());
    }

    @Test
    public void signatureConflictUninstallsAndInstallsAgainOrDeclines() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.INSTALL_PACKAGES);
        AppInfo notes = updates("com.example.notes")[0];
        String apk = File.createTempFile("notes", ".apk").getPath();
        // Seeds the state of a finished download, pending and with a DownloadInfo, which the
        // result handler expects to find.
        manager.pendingPackages.add(notes.appId);
        manager.downloadInfoMap.put(notes.appId, new DownloadInfo(0, ""));
        // Result code -104 on this observer must open SignatureCheckActivity and pass along the
        // apk path.
        new InstallResultHandler(new InstallObserver(manager.installHandler, notes, 7L, apk), -104, notes.packageName).run();
        Intent check = shadowOf(app).getNextStartedActivity();
        assertEquals(SignatureCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(apk, check.getStringExtra("apk_path"));

        manager.uninstallPackage(notes.appId, notes.packageName, 7L, apk);
        // The package is removed from the package manager before the broadcast, so the manager
        // sees it gone when it handles the removal and then installs the apk again through a
        // session.
        shadowOf(app.getPackageManager()).removePackage(notes.packageName);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, notes.packageName, false);
        finishSession(PackageInstaller.STATUS_SUCCESS);
        waitFor(() -> events.contains("removed 101"));

        manager.pendingPackages.add(notes.appId);
        manager.downloadInfoMap.put(notes.appId, new DownloadInfo(0, ""));
        // A second round calling installApk directly is expected to end in a state change with
        // code 7 instead of an install.
        manager.installApk(notes.appId, 7L, apk);
        assertTrue(events.contains("failed 101 7"));
    }

    @Test
    public void installResultCodesMapToFailures() throws Exception {
        AppInfo notes = updates("com.example.notes")[0];
        // Each pair is a result code and its expected outcome: code 1 yields removal, while for
        // example -4 yields "failed 101 11".
        int[][] codes = {{1, -1}, {-4, 11}, {-9, 9}, {-22, 8}, {-19, 10}, {-103, 6}, {-7, 13}};
        for (int[] code : codes) {
            // A fresh DownloadInfo is put before each run, so every code is handled from the same
            // state.
            manager.downloadInfoMap.put(notes.appId, new DownloadInfo(0, ""));
            new InstallResultHandler(new InstallObserver(manager.installHandler, notes, 7L, ""), code[0], notes.packageName).run();
        }
        // Only the last seven events are compared, in order, because events from the updates setup
        // come before them.
        assertEquals("[removed 101, failed 101 11, failed 101 9, failed 101 8, failed 101 10, failed 101 6, failed 101 13]",
                events.subList(events.size() - codes.length, events.size()).toString());
    }

    @Test
    public void apkNotMatchingItsMd5FailsAndWithoutPermissionSystemInstallerOpens() throws Exception {
        AppInfo notes = updates("com.example.notes")[0];
        File apk = File.createTempFile("notes", ".apk");
        // The temp file is empty, so its digest differs from the one given here, and the install
        // ends with code 5.
        manager.downloadInfoMap.put(notes.appId, new DownloadInfo(0, "0123456789abcdef0123456789abcdef"));
        new InstallTask(manager.installHandler, notes.appId, 7L, apk.getPath()).run();
        assertTrue(events.contains("failed 101 5"));

        manager.downloadInfoMap.put(notes.appId, new DownloadInfo(0, ""));
        // With the digest set to an empty string and no INSTALL_PACKAGES granted, the task opens
        // the system installer with an APK view intent and the app is removed from the manager's
        // lists.
        new InstallTask(manager.installHandler, notes.appId, 7L, apk.getPath()).run();
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(events.contains("removed 101"));
    }
}
