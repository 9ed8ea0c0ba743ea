/*
 * Tests InstallHelper's pre-install checks and its batch selection, with dialogs shown on a bare
 * SherlockFragmentActivity and found by fragment tag. Setup mounts external storage, installs
 * com.test.current at version 2 and com.test.queued at version 1, loads the local apps and waits
 * for the update check. As a result, app() entries at version 2 are either up to date, upgradable
 * or new. shown() and press() idle the main looper before reading a dialog or the intent its
 * button started.
 */
package com.xiaomi.market.ui;

import static com.xiaomi.market.TestMarketApp.install;
import static com.xiaomi.market.TestMarketApp.updateChecked;
import static com.xiaomi.market.TestMarketApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.util.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** InstallHelper's checks and the batch's choice, on a plain host screen. */
public class InstallRulesTest extends ScreenTest {
    private SherlockFragmentActivity host;
    /**
     * App 201 with no installed package, used as the app to install in both tests.
     */
    private AppInfo fresh;

    /** An app the catalogue would send: appId, package com.test.<name>, version 2. */
    private static AppInfo app(String appId, String name) {
        AppInfo app = AppInfo.create(appId);
        app.packageName = "com.test." + name;
        app.displayName = name;
        app.versionCode = 2;
        // The built app is passed through AppInfo.lookupCached and that result is returned, so
        // tests hold whatever instance the cache keeps for the id.
        return AppInfo.lookupCached(app);
    }

    @Before
    public void host() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Installed version 2 equals current's catalogue version 2. queued at version 1 is older,
        // so only queued could be an upgrade.
        install("com.test.current", 2);
        install("com.test.queued", 1);
        LocalAppManager.getInstance().loadApps();
        waitFor(() -> updateChecked());
        host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
        fresh = app("201", "fresh");
    }

    /** The dialog shown under the tag, or null. */
    private AlertDialog shown(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
        // No fragment under the tag means no dialog was shown.
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    private Intent press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next(host);
    }

    @Test
    public void batchKeepsOnlyUpgradableAppsNotPending() throws Exception {
        AppInfo current = app("202", "current");
        AppInfo queued = app("203", "queued");
        ((ArrayList<String>) ReflectionHelpers.getField(DownloadInstallManager.getInstance(), "pendingPackages")).add("203");

        InstallHelper.installApps(Arrays.asList(current, queued), null, host);
        // current is up to date and queued is pending, so nothing remains and no confirmation
        // appears.
        assertNull(shown("install_all"));
        InstallHelper.installApps(Arrays.asList(current, fresh, queued), null, host);
        AlertDialog confirm = shown("install_all");
        // Only fresh survives the filter, so the count is 1.
        assertEquals("You are on mobile data. Download fresh (1 apps in all)?", shadowOf(confirm).getMessage().toString());
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        final Map<Long, String> downloads = ReflectionHelpers.getField(DownloadInstallManager.getInstance(), "downloadIdMap");
        waitFor(() -> downloads.containsValue("201"));
        // downloadIdMap maps download ids to app ids; exactly one download, for 201, results.
        assertEquals(1, downloads.size());
    }

    @Test
    public void eachFailedCheckShowsItsDialogAndNothingDownloads() throws Exception {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAuthenticator("com.xiaomi");
        shadowOf(accounts).addAccount(new Account("10001", "com.xiaomi.unactivated"));
        // An account of the unactivated type leads to install_need_active; its positive button
        // opens the account sync settings.
        InstallHelper.installApp(fresh, null, host);
        assertEquals("android.settings.XIAOMI_ACCOUNT_SYNC_SETTINGS",
                press(shown("install_need_active"), DialogInterface.BUTTON_POSITIVE).getAction());
        // The accounts are removed so the following checks get past the account step.
        shadowOf(accounts).removeAllAccounts();

        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(ConnectivityManager.class);
        NetworkInfo mobile = connectivity.getActiveNetworkInfo();
        // The active network is saved, then cleared, to get the no-network dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        InstallHelper.installApp(fresh, null, host);
        assertEquals("There is no network connection. Connect and try again.",
                shadowOf(shown("install_no_network")).getMessage().toString());

        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        DeviceInfo.isMiuiCloudService = true;
        // With the cloud-service flag on DeviceInfo set and download_only_on_wifi at 1, the
        // wifi-only dialog appears; its negative button opens the downloads view.
        Settings.System.putInt(host.getContentResolver(), "download_only_on_wifi", 1);
        InstallHelper.installApp(fresh, null, host);
        assertEquals("android.intent.action.VIEW_DOWNLOADS",
                press(shown("install_only_on_wifi"), DialogInterface.BUTTON_NEGATIVE).getAction());
        Settings.System.putInt(host.getContentResolver(), "download_only_on_wifi", 0);

        app("204", "base");
        // App 204 is cached but not installed; listing it as a dependency of fresh leads to
        // install_dependence.
        fresh.dependencies.add("204");
        InstallHelper.installApp(fresh, null, host);
        AlertDialog missing = shown("install_dependence");
        assertEquals("fresh needs other apps that are not installed. Show them?", shadowOf(missing).getMessage().toString());
        Intent list = press(missing, DialogInterface.BUTTON_POSITIVE);
        assertEquals(RecommendGridListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("useLocal", false));
        // The positive button opens a local list of the missing dependency followed by the app
        // itself.
        assertEquals("204,201", list.getStringExtra("appIds"));

        // None of the refused attempts left 201 pending.
        assertFalse(DownloadInstallManager.getInstance().isPendingPackage("201"));
    }
}
