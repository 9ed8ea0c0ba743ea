/*
 * Search screen whose SearchView lives as an always-expanded action view in the menu and forwards
 * text to a SearchController fragment. A query from the intent is held as pending until
 * onCreateOptionsMenu or onNewIntent submits it through the view, after which it is cleared. Typed
 * text goes to searchHint and submitted text to search. Closing the view resets the fragment,
 * returns to the main tab activity when isHome is set, and finishes.
 */
package com.xiaomi.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SearchView;
import android.support.v4.widget.SearchViewUtil;
import android.text.TextUtils;
import android.util.Log;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.forfun.ericxiang.R;
import com.xiaomi.market.util.MarketUtils;
import com.xiaomi.market.widget.BaseActivity;
import com.xiaomi.market.widget.SearchController;

public class SearchActivity extends BaseActivity {
    private SearchController searchFragment;
    protected SearchView searchView;
    private String pendingQuery;
    private String pendingReferrer;

    SearchView.OnQueryTextListener queryListener = new SearchQueryListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        searchFragment = (SearchController) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        // The SearchView is built in code and shared with the fragment, so the fragment and the
        // menu item use the same instance.
        searchView = SearchViewUtil.newSearchView(this);
        searchView.setOnQueryTextListener(queryListener);
        searchFragment.setSearchView(searchView);
    }

    @Override
    protected boolean parseIntent() {
        boolean result = super.parseIntent();
        Intent intent = getIntent();
        String query = intent.getStringExtra("searchString");
        String ref = intent.getStringExtra("ref");
        // applied to the search view once the menu is set up
        if (!TextUtils.isEmpty(query)) {
            pendingQuery = query;
            pendingReferrer = ref;
        }
        return result;
    }

    @Override
    protected boolean isSearchEnabled() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        applyPendingQuery();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        applyPendingQuery();
        return result;
    }

    private void applyPendingQuery() {
        if (!TextUtils.isEmpty(pendingQuery)) {
            searchView.submitQuery(pendingQuery, pendingReferrer);
            // Clearing it makes the query run only once even though two callbacks call this
            // method.
            pendingQuery = null;
        }
    }

    @Override
    protected MenuItem addSearchItem(Menu menu) {
        MenuItem searchItem = menu.add(Menu.NONE, 1, Menu.NONE,
                R.string.menu_search);
        searchItem
                .setIcon(R.drawable.ic_menu_search);

        searchItem
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchItem.setActionView(searchView);
        // Expanded right away so the search field is open without a tap.
        searchItem.expandActionView();
        return searchItem;
    }

    boolean submitQuery(String query, String referrer) {
        boolean handled = false;
        if (MarketUtils.DEBUG) {
            Log.d("MarketSearchActivity", "Query text submit : " + query);
        }
        if (searchFragment != null) {
            // empty queries are not appropriate
            if (!TextUtils.isEmpty(query)) {
                searchFragment.search(query, referrer, false);
            }
            // handled is true whenever the fragment exists, so an empty submission is consumed
            // without searching.
            handled = true;
        }
        return handled;
    }

    final boolean onQueryChange(String newText) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketSearchActivity", "Query text change : " + newText);
        }
        if (searchFragment == null) {
            return false;
        }
        // Every text change, including an empty one, is sent as a hint request.
        searchFragment.searchHint(newText);
        return true;
    }

    final boolean onSearchClose() {
        if (MarketUtils.DEBUG) {
            Log.d("MarketSearchActivity", "Query close");
        }
        if (searchFragment == null) {
            return false;
        }

        searchFragment.reset();

        if (isHome) {
            Intent home = new Intent(this, MainTabActivity.class);
            // CLEAR_TOP reuses an existing main tab activity in the task and removes the
            // activities above it.
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
        }
        finish();
        overridePendingTransition(R.anim.appear, R.anim.disappear);
        return true;
    }

}
