package com.xiaomi.market.widget;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.actionbarsherlock.a.c;
import com.actionbarsherlock.a.g;
import com.actionbarsherlock.b.h;
import com.forfun.ericxiang.R;
import com.xiaomi.market.MarketApp;
import com.xiaomi.market.ui.DownloadManagerActivity;
import com.xiaomi.market.ui.MarketPreferenceActivity;
import com.xiaomi.market.ui.SearchActivity;
import com.xiaomi.market.util.MarketUtils;
import com.xiaomi.xmsf.account.LoginResultListener;
import com.xiaomi.xmsf.account.LoginStateListener;
import com.xiaomi.xmsf.account.LogoutListener;
import com.xiaomi.xmsf.account.MarketLoginManager;

/**
 * Base class for all activities in this application.
 */
public abstract class BaseActivity extends h
        implements Refreshable, LoginStateListener {

    protected String title;
    protected boolean isHome;
    protected g loginItem;

    /**
     * -1 is not among the states the menu handles, so the first onStart usually rebuilds the menu.
     */
    private int accountState = -1;
    private LoginResultListener accountListener = new AccountChangeListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bl().setHomeButtonEnabled(false);
        bl().setDisplayHomeAsUpEnabled(true);

        // finish() does not stop execution; the rest of onCreate, including a subclass's, still
        // runs.
        if (!parseIntent()) {
            finish();
        }

        if (!MarketUtils.DEBUG) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        MarketApp.clearCaches();

        // setContentView should be implemented by subclass.
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so parseIntent and getIntent read the new intent instead of
        // the first one.
        setIntent(intent);

        if (!parseIntent()) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        int state = MarketLoginManager.getInstance().getLoginState();
        // The menu is rebuilt only if the login state changed while the activity was stopped.
        if (accountState != state) {
            accountState = state;
            invalidateOptionsMenu();
        }

        // Login callbacks are received only between onStart and onStop; each one rebuilds the
        // menu.
        MarketLoginManager.getInstance().addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MarketLoginManager.getInstance().removeListener(this);
    }

    /**
     * Subclass should restore data stored in intent in its onCreate() or
     * onNewIntent(). This is a default implementation which is supposed to be
     * called by subclass.
     */
    protected boolean parseIntent() {
        Intent intent = getIntent();

        isHome = intent.getBooleanExtra("extra_home", false);

        // restore title if specified
        title = intent.getStringExtra("extra_title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        return true;
    }

    @Override
    public boolean a(c menu) {
        if (isSearchEnabled()) {
            addSearchItem(menu);
        }
        if (isRefreshEnabled()) {
            addRefreshItem(menu);
        }
        addDownloadItem(menu);
        addPreferencesItem(menu);
        // loginItem always refers to the newest menu, since AccountChangeListener and item 4 use
        // it.
        loginItem = addLoginItem(menu);
        addLogoutItem(menu);
        addAccountItem(menu);
        // Items 4, 5 and 6 must already be in the menu, because this looks them up by id.
        updateAccountItems(menu);

        return true;
    }

    private void updateAccountItems(c menu) {
        g loginItem = menu.b(4);
        g logoutItem = menu.b(5);
        g accountItem = menu.b(6);
        int state = MarketLoginManager.getInstance().getLoginState();
        // States 2 and 4 call g(true) only on login, 1 and 5 only on account, 3 only on logout;
        // other states change nothing.
        if (state == 2 || state == 4) {
            loginItem.g(true);
            logoutItem.g(false);
            accountItem.g(false);
        } else if (state == 1 || state == 5) {
            loginItem.g(false);
            logoutItem.g(false);
            accountItem.g(true);
        } else if (state == 3) {
            loginItem.g(false);
            logoutItem.g(true);
            accountItem.g(false);
        }
    }

    protected boolean isSearchEnabled() {
        return true;
    }

    protected boolean isRefreshEnabled() {
        return false;
    }

    /**
     * Ids 1 to 7 used by these add methods must match the cases of the selection switch below.
     */
    protected g addSearchItem(c menu) {
        g item = menu.a(0, 1, 0, R.string.menu_search);
        item.m(R.drawable.ic_menu_search);
        item.n(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return item;
    }

    protected g addRefreshItem(c menu) {
        g item = menu.a(0, 7, 0, R.string.menu_refresh);
        item.n(MenuItem.SHOW_AS_ACTION_NEVER);
        return item;
    }

    protected g addPreferencesItem(c menu) {
        g item = menu.a(0, 2, 0, R.string.menu_preferences);
        item.n(MenuItem.SHOW_AS_ACTION_NEVER);
        return item;
    }

    protected g addDownloadItem(c menu) {
        g item = menu.a(0, 3, 0, R.string.menu_download_manager);
        item.n(MenuItem.SHOW_AS_ACTION_NEVER);
        return item;
    }

    protected g addLoginItem(c menu) {
        g item = menu.a(0, 4, 0, R.string.menu_login);
        item.n(MenuItem.SHOW_AS_ACTION_NEVER);
        return item;
    }

    protected g addLogoutItem(c menu) {
        g item = menu.a(0, 5, 0, R.string.menu_logout);
        item.n(MenuItem.SHOW_AS_ACTION_NEVER);
        return item;
    }

    protected g addAccountItem(c menu) {
        g item = menu.a(0, 6, 0, R.string.menu_account);
        item.n(MenuItem.SHOW_AS_ACTION_NEVER);
        return item;
    }

    @Override
    public boolean a(g item) {
        Intent intent;

        // Unknown ids go to the superclass; handled ids return true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case 1:
                startActivity(new Intent(this, SearchActivity.class));
                overridePendingTransition(R.anim.appear, R.anim.disappear);
                break;
            case 2:
                intent = new Intent(this, MarketPreferenceActivity.class);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(this, DownloadManagerActivity.class);
                startActivity(intent);
                break;
            case 4:
                // AccountChangeListener sets this back to true when login succeeds or fails.
                loginItem.h(false);
                MarketLoginManager.getInstance().login(this, accountListener);
                break;
            case 5:
                MarketLoginManager.getInstance().logout((LogoutListener) null);
                break;
            case 6:
                MarketLoginManager.getInstance().openAccountSyncSettings();
                break;
            case 7:
                refresh();
                break;
            default:
                return super.a(item);
        }
        return true;
    }

    @Override
    public void onLogin(String accessToken, String errCode, String errMsg) {
        invalidateOptionsMenu();
    }

    @Override
    public void onLogout() {
        invalidateOptionsMenu();
    }

    @Override
    public void refresh() {
    }
}
