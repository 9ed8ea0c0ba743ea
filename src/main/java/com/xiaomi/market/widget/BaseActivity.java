/*
 * Base activity that prepares the action bar, reads the launch intent and keeps an options menu in
 * step with the login state reported by MarketLoginManager. onCreate and onNewIntent both run
 * parseIntent, which subclasses extend, and call finish when it returns false. The menu uses item
 * ids 1 to 7, created by the add methods and dispatched by the same ids in onOptionsItemSelected,
 * while updateAccountItems picks login, logout or account from the state. The activity listens for
 * login changes only between onStart and onStop, and onStart compares a cached state to catch
 * changes made while it was stopped.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.forfun.ericxiang.R;
import com.xiaomi.market.MarketApp;
import com.xiaomi.market.ui.DownloadManagerActivity;
import com.xiaomi.market.ui.MarketPreferenceActivity;
import com.xiaomi.market.ui.SearchActivity;
import com.xiaomi.market.util.MarketUtils;
import com.xiaomi.xmsf.account.LoginResultListener;
import com.xiaomi.xmsf.account.LoginStateListener;
import com.xiaomi.xmsf.account.MarketLoginManager;

/**
 * Base class for all activities in this application.
 */
public abstract class BaseActivity extends SherlockFragmentActivity
        implements Refreshable, LoginStateListener {

    protected String title;
    protected boolean isHome;
    protected MenuItem loginItem;

    /**
     * Last login state seen by onStart; starting at -1 means the first onStart rebuilds the menu
     * unless the manager itself reports -1.
     */
    private int accountState = -1;
    /**
     * Passed to login when item 4 is chosen, so the login item disabled there is enabled again on
     * either outcome.
     */
    private LoginResultListener accountListener = new AccountChangeListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // finish() does not return from onCreate, so the orientation and manager steps below still
        // run; the base parseIntent always returns true.
        if (!parseIntent()) {
            finish();
        }

        if (!MarketUtils.DEBUG) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        MarketApp.startManagers();

        // setContentView should be implemented by subclass.
    }

    /**
     * A fragment tag in a layout names a support fragment, which the support library's
     * three-argument form creates; the framework's own form would take it for a platform one.
     */
    @Override
    public android.view.View onCreateView(android.view.View parent, String name, Context context,
            android.util.AttributeSet attrs) {
        return "fragment".equals(name) ? onCreateView(name, context, attrs) : super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // parseIntent reads getIntent(), so the new intent must be stored first; without this the
        // old extras would be parsed again.
        setIntent(intent);

        if (!parseIntent()) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        int state = MarketLoginManager.getInstance().getLoginState();
        // The menu is rebuilt only if the state changed since the last onStart, such as a login
        // that finished while this activity was stopped.
        if (accountState != state) {
            accountState = state;
            invalidateOptionsMenu();
        }

        // Paired with removeListener in onStop, so onLogin and onLogout rebuild the menu only
        // while the activity is started.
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

        // Missing extras give isHome false and a null title; a null or empty title leaves the
        // current title unchanged.
        isHome = intent.getBooleanExtra("extra_home", false);

        // restore title if specified
        title = intent.getStringExtra("extra_title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isSearchEnabled()) {
            addSearchItem(menu);
        }
        if (isRefreshEnabled()) {
            addRefreshItem(menu);
        }
        addDownloadItem(menu);
        addPreferencesItem(menu);
        // The login item is kept in the field so item 4 and AccountChangeListener can disable and
        // enable it; each menu rebuild replaces it.
        loginItem = addLoginItem(menu);
        addLogoutItem(menu);
        addAccountItem(menu);
        // Must come after the add calls, since updateAccountItems looks the items up by ids 4, 5
        // and 6.
        updateAccountItems(menu);

        return true;
    }

    private void updateAccountItems(Menu menu) {
        MenuItem loginItem = menu.findItem(4);
        MenuItem logoutItem = menu.findItem(5);
        MenuItem accountItem = menu.findItem(6);
        int state = MarketLoginManager.getInstance().getLoginState();
        // States 2 and 4 call setVisible(true) only on login, 1 and 5 only on account, 3 only on logout;
        // other states change nothing.
        if (state == 2 || state == 4) {
            loginItem.setVisible(true);
            logoutItem.setVisible(false);
            accountItem.setVisible(false);
        } else if (state == 1 || state == 5) {
            loginItem.setVisible(false);
            logoutItem.setVisible(false);
            accountItem.setVisible(true);
        } else if (state == 3) {
            loginItem.setVisible(false);
            logoutItem.setVisible(true);
            accountItem.setVisible(false);
        }
    }

    protected boolean isSearchEnabled() {
        return true;
    }

    protected boolean isRefreshEnabled() {
        return false;
    }

    protected MenuItem addSearchItem(Menu menu) {
        // Item ids are 1 search, 2 preferences, 3 download manager, 4 login, 5 logout, 6 account
        // and 7 refresh; onOptionsItemSelected and updateAccountItems depend on these numbers.
        MenuItem item = menu.add(0, 1, 0, R.string.menu_search);
        item.setIcon(R.drawable.ic_menu_search);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return item;
    }

    protected MenuItem addRefreshItem(Menu menu) {
        MenuItem item = menu.add(0, 7, 0, R.string.menu_refresh);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return item;
    }

    protected MenuItem addPreferencesItem(Menu menu) {
        MenuItem item = menu.add(0, 2, 0, R.string.menu_preferences);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return item;
    }

    protected MenuItem addDownloadItem(Menu menu) {
        MenuItem item = menu.add(0, 3, 0, R.string.menu_download_manager);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return item;
    }

    protected MenuItem addLoginItem(Menu menu) {
        MenuItem item = menu.add(0, 4, 0, R.string.menu_login);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return item;
    }

    protected MenuItem addLogoutItem(Menu menu) {
        MenuItem item = menu.add(0, 5, 0, R.string.menu_logout);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return item;
    }

    protected MenuItem addAccountItem(Menu menu) {
        MenuItem item = menu.add(0, 6, 0, R.string.menu_account);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return item;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        switch (item.getItemId()) {
            // The home button is shown as up in onCreate, so pressing it closes this activity.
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
                // Stays disabled until AccountChangeListener reports success or failure, so
                // repeated taps do not start a second login.
                loginItem.setEnabled(false);
                MarketLoginManager.getInstance().login(this, accountListener);
                break;
            case 5:
                // No listener is passed, so this call itself enables or hides no menu item.
                MarketLoginManager.getInstance().logout(null);
                break;
            case 6:
                MarketLoginManager.getInstance().openAccountSyncSettings();
                break;
            case 7:
                refresh();
                break;
            default:
                // Ids not listed here, including any a subclass adds, fall through to the
                // superclass result.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onLogin(String accessToken, String errCode, String errMsg) {
        // Rebuilding the menu reruns onCreateOptionsMenu, which sets the account items from the
        // current state.
        invalidateOptionsMenu();
    }

    @Override
    public void onLogout() {
        invalidateOptionsMenu();
    }

    /**
     * Does nothing by default; it runs for item 7, which is only added when a subclass makes
     * isRefreshEnabled return true.
     */
    @Override
    public void refresh() {
    }
}
