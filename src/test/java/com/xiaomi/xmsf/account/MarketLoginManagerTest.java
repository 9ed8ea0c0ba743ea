/*
 * Checks MarketLoginManager against Robolectric's shadow AccountManager. Each test takes a new
 * manager from freshManager() and, where needed, registers the vendor authenticator, adds account
 * "10001" and stores its token for AccountConfig.serviceName. The tests cover silent login at
 * start, interactive login through the account manager, and logout with and without an
 * authenticator. They also cover account-change broadcasts, the codes given to onLoginFailed, and
 * the values getLoginState returns as accounts and saved credentials come and go. Work delivered
 * through the main looper is flushed with idle() or polled with waitFor.
 */
package com.xiaomi.xmsf.account;

import static com.xiaomi.market.TestMarketApp.freshManager;
import static com.xiaomi.market.TestMarketApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.xiaomi.xmsf.account.ui.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarketLoginManagerTest {
    private Application app;
    private AccountManager accountManager;
    private MarketLoginManager manager;
    /**
     * Shared by every test; tests needing an unactivated account create a separate "10002" account
     * of the ".unactivated" type.
     */
    private final Account account = new Account("10001", "com.xiaomi");

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        accountManager = AccountManager.get(app);
        manager = freshManager();
    }

    /** The vendor authenticator holds an account: its token is asked for and parsed. */
    private void vendorAccount() {
        shadowOf(accountManager).addAuthenticator("com.xiaomi");
        shadowOf(accountManager).addAccount(account);
        // The stored token is split at the comma into service token "tok" and security
        // "c2VjdXJpdHk=", the two values the first test's listener expects.
        accountManager.setAuthToken(account, AccountConfig.serviceName, "tok,c2VjdXJpdHk=");
    }

    @Test
    public void silentLoginAtStartTakesTheAuthenticatorsToken() throws Exception {
        vendorAccount();
        final String[] heard = new String[3];
        manager.addListener(new LoginStateListener() {
            public void onLogin(String userId, String serviceToken, String security) {
                heard[0] = userId; heard[1] = serviceToken; heard[2] = security;
            }
            public void onLogout() {}
        });
        final boolean[] ready = {false};
        // startInitialization works asynchronously, so the ready callback is what the test polls
        // for. By then listeners have heard onLogin with user id, token and security.
        manager.setReadyCallback(() -> ready[0] = true);
        manager.startInitialization();
        waitFor(() -> ready[0]);
        assertEquals(1, manager.getLoginState());
        assertArrayEquals(new String[] {"10001", "tok", "c2VjdXJpdHk="}, heard);
    }

    @Test
    public void interactiveLoginAddsAnAccountThenTakesItsToken() {
        shadowOf(accountManager).addAuthenticator("com.xiaomi");
        final String[] heard = new String[1];
        // login only starts the add-account flow. The test then adds the account and token, and
        // idling the main looper delivers the result to the listener.
        manager.login(Robolectric.buildActivity(Activity.class).get(), new LoginResultListener() {
            public void onLogin(String userId, String serviceToken, String security) { heard[0] = userId; }
            public void onLoginFailed(int errCode) { heard[0] = "failed " + errCode; }
        });
        // The authenticator's screens add the account.
        shadowOf(accountManager).addAccount(account);
        accountManager.setAuthToken(account, AccountConfig.serviceName, "tok,c2VjdXJpdHk=");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10001", heard[0]);
        assertEquals(1, manager.getLoginState());
    }

    @Test
    public void logoutClearsTheSavedLoginOrOpensTheAccountSettings() {
        // Credentials saved under pref_uid and pref_token let loginSilently log in with no
        // authenticator, giving state 3.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_uid", "u1").putString("pref_token", "tok,c2Vj").commit();
        manager.loginSilently(null);
        assertEquals(3, manager.getLoginState());
        final boolean[] loggedOut = {false};
        // Without an authenticator, logout clears the saved keys and runs its callback before
        // returning, leaving state 4.
        manager.logout(() -> loggedOut[0] = true);
        assertEquals(4, manager.getLoginState());
        assertEquals(true, loggedOut[0]);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("pref_uid"));

        // Once an authenticator exists, logout starts the account sync settings action instead.
        shadowOf(accountManager).addAuthenticator("com.xiaomi");
        manager.logout(null);
        assertEquals("android.settings.XIAOMI_ACCOUNT_SYNC_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void accountChangedBroadcastLogsInAndOut() {
        vendorAccount();
        Intent changed = new Intent("android.accounts.LOGIN_ACCOUNTS_PRE_CHANGED").putExtra("extra_account", account);
        // The receiver runs on the main looper, so each broadcast is followed by idle(). Update
        // type 2 logs the account in (state 1); type 1 then gives state 2.
        app.sendBroadcast(new Intent(changed).putExtra("extra_update_type", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager.getLoginState());
        app.sendBroadcast(new Intent(changed).putExtra("extra_update_type", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, manager.getLoginState());
    }

    @Test
    public void loginFailureCodes() {
        final List<Integer> codes = new ArrayList<Integer>();
        LoginResultListener listener = new LoginResultListener() {
            public void onLogin(String userId, String serviceToken, String security) {}
            public void onLoginFailed(int errCode) { codes.add(errCode); }
        };
        manager.loginSilently(listener);                  // no account, nothing saved: 2
        shadowOf(accountManager).addAccount(account);
        manager.loginSilently(listener);                  // nobody authenticates the account: 4
        // Idling drains the silent login still pending, so its code 4 is recorded before the
        // account is removed and the next calls run.
        shadowOf(Looper.getMainLooper()).idle();
        accountManager.removeAccountExplicitly(account);
        shadowOf(accountManager).addAuthenticator("com.xiaomi");
        manager.login(null, listener);                    // adding an account ends with none: 0
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(accountManager).addAccount(new Account("10002", "com.xiaomi.unactivated"));
        manager.login(null, listener);                    // only an unactivated account: 5
        // The list must match in order, so each failure has to be reported before the next call is
        // made.
        Robolectric.buildActivity(WelcomeActivity.class).setup().destroy();   // closed without a login: 1
        assertEquals(Arrays.asList(2, 4, 0, 5, 1), codes);
    }

    @Test
    public void loginStates() {
        // A fresh manager gives 4, and a saved success without an authenticator gives 3.
        assertEquals(4, manager.getLoginState());
        manager.onLoginSuccess("u1", "tok", "c2Vj");
        assertEquals(3, manager.getLoginState());
        shadowOf(accountManager).addAuthenticator("com.xiaomi");
        // Only the account manager changed, yet the state moved to 1, so getLoginState reflects
        // the account manager at the moment of the call. loginSilently then gives 2, and an
        // unactivated account gives 5.
        assertEquals(1, manager.getLoginState());
        manager.loginSilently(null);
        assertEquals(2, manager.getLoginState());
        shadowOf(accountManager).addAccount(new Account("10002", "com.xiaomi.unactivated"));
        assertEquals(5, manager.getLoginState());
    }
}
