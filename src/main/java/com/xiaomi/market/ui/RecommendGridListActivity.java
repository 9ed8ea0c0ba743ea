/*
 * Hosts a RecommendGridListFragment showing either a fixed list of app ids from the intent or a
 * subject loaded by category and subject id. parseIntent reads the extras, and onCreate forwards
 * them to the fragment. The fragment's loading and data state decide whether the install-all menu
 * item, present only for local lists, is enabled. Refreshes and regained focus rebuild the menu so
 * that state is read again.
 */
package com.xiaomi.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.forfun.ericxiang.R;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.widget.BaseActivity;
import com.xiaomi.market.widget.Refreshable;

public class RecommendGridListActivity extends BaseActivity {
    private RecommendGridListFragment listFragment;
    private String appIds;
    private boolean useLocal;
    private String subjectId;
    private String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_list_container);
        // The fragment is declared in the inflated layout, so this lookup depends on
        // setContentView running first.
        listFragment = (RecommendGridListFragment) getSupportFragmentManager().findFragmentById(
                R.id.container);
        listFragment.setUseLocal(useLocal);
        listFragment.setAppIds(appIds);
        listFragment.setSubject(categoryId, subjectId);
    }

    @Override
    protected boolean parseIntent() {
        super.parseIntent();

        Intent intent = getIntent();
        // Missing extras leave useLocal false and the three ids null.
        useLocal = intent.getBooleanExtra("useLocal", false);
        appIds = intent.getStringExtra("appIds");
        subjectId = intent.getStringExtra("subjectId");
        categoryId = intent.getStringExtra("categoryId");
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (useLocal) {
            addInstallAllMenuItem(menu);
        }
        return true;
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    protected MenuItem addInstallAllMenuItem(Menu menu) {
        int displayFlag = MenuItem.SHOW_AS_ACTION_ALWAYS;
        if (DeviceInfo.isMiuiCloudService) {
            displayFlag = -2147483646;
        }
        MenuItem menuItem = menu.add(Menu.NONE,
                R.string.menu_install_all, Menu.NONE,
                R.string.menu_install_all);
        menuItem.setIcon(
                R.drawable.ic_menu_install_all);

        menuItem.setShowAsAction(
                displayFlag);
        // Before the fragment exists the item keeps its default enabled state; afterwards it is
        // enabled only when nothing is loading and there are apps to install.
        if (listFragment != null) {
            menuItem.setEnabled(
                    !listFragment.isLoading() && listFragment.hasRecommendApps());
        }
        return menuItem;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The menu item id is the string resource id used when the item was added.
            case R.string.menu_install_all:
                // disable the item
                item.setEnabled(false);
                listFragment.installAllRecommended();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void refresh() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.container);
        if (fragment instanceof Refreshable) {
            ((Refreshable) fragment).refresh();
            // Rebuilding the menu makes addInstallAllMenuItem recompute the enabled state after
            // the refresh starts.
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Regaining focus, for example after an install dialog closes, re-evaluates the
            // install-all item.
            invalidateOptionsMenu();
        }
    }
}
