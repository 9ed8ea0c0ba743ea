/*
 * Base activity that shows a row of tabs above a ViewPager, one support fragment per tab. onCreate
 * sets the subclass layout, then initialize builds the Tabs view from getTabTitle and the
 * fragments from createFragment, tagged by title, and finally it moves to the tab named by the
 * intent. Tab changes go through selectTab, which keeps mCurrentTab, the Tabs view and the pager
 * in step, rebuilds the options menu and calls the onTabSelected hook. TabSelectionRelay and
 * PagerChangeListener receive events from the Tabs view and the pager.
 */
package com.xiaomi.market.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.forfun.ericxiang.R;
import com.xiaomi.market.util.MarketUtils;

import java.util.ArrayList;

/**
 * Base class for activity that has tabs.
 */
public abstract class TabbedActivity extends BaseActivity {

    Tabs tabs;

    private LinearLayout mContainer;
    private int mCurrentTab;
    private int initialTab;
    private ViewPager viewPager;
    private TabFragmentPagerAdapter pagerAdapter;

    /**
     * Fragments in tab order, so a position in this list is also a tab index.
     */
    ArrayList fragments = new ArrayList();

    private ArrayList tabTitles = new ArrayList();

    int tabCount;

    private OnTabSelectedListener tabListener = new TabSelectionRelay(this);

    private ViewPager.OnPageChangeListener pageChangeListener = new PagerChangeListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());
        mContainer = (LinearLayout) findViewById(R.id.main_container);

        initialize();
        // initialTab is already set, because super.onCreate ran parseIntent, which this class
        // overrides; with getInitialTab 0 and extra_tab 2 this moves from tab 0 to tab 2, while
        // extra_tab 0 does nothing.
        switchToTab(initialTab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // super.onNewIntent has already stored and reparsed the intent, so initialTab holds the
        // new extra_tab, or 0 when it is absent.
        switchToTab(initialTab);
    }

    @Override
    protected boolean parseIntent() {
        super.parseIntent();

        Intent intent = getIntent();
        initialTab = intent.getIntExtra("extra_tab", 0);
        return true;
    }

    protected void initialize() {
        tabCount = getTabCount();
        // With no tabs, Tabs and the ViewPager are never set up; later selectTab calls stop at
        // isValidTab, which fails for every position.
        if (tabCount > 0) {
            mCurrentTab = getInitialTab();
            // An out-of-range initial tab falls back to 0.
            if (!isValidTab(mCurrentTab)) {
                mCurrentTab = 0;
            }

            setupTabs();
            setupPager();
        }
    }

    protected int getInitialTab() {
        return 0;
    }

    protected abstract int getLayoutId();

    protected abstract int getTabCount();

    protected abstract String getTabTitle(int index);

    protected abstract Fragment createFragment(int index, String tag,
            FragmentManager fragmentManager);

    private void setupTabs() {
        tabs = (Tabs) LayoutInflater.from(this).inflate(R.layout.tab_track, null);

        setupActionBar();

        tabs.setTabListener(tabListener);
        tabs.clear();

        for (int i = 0; i < tabCount; i++) {
            String title = getTabTitle(i);
            tabTitles.add(title);
            tabs.addTab(title);
        }

        tabs.selectTab(mCurrentTab, MarketUtils.isTablet(this));
    }

    private void setupActionBar() {
        // clear the show-custom-view display option
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(null);

        mContainer.addView(tabs, 0);
        // The cast holds because tabs was inflated with no parent and addView gave it the
        // container's default LinearLayout params.
        LinearLayout.LayoutParams lp =
                (LinearLayout.LayoutParams) tabs.getLayoutParams();
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.main_padding);
        lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.main_padding);
        tabs.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.tab_height);
    }

    private void setupPager() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        viewPager = (ViewPager) findViewById(android.R.id.tabcontent);
        pagerAdapter = new TabFragmentPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);

        fragments.clear();
        for (int i = 0; i < tabCount; i++) {
            // Tab titles serve as fragment tags, so fragments the manager still holds under a
            // title are reused instead of created again.
            String tag = (String) tabTitles.get(i);
            Fragment f = manager.findFragmentByTag(tag);
            if (f == null) {
                f = createFragment(i, tag, manager);
                ft.add(android.R.id.tabcontent, f, tag);
            }

            fragments.add(f);
            // Each fragment, reused or new, is hidden within this one transaction.
            ft.hide(f);
        }
        ft.commitAllowingStateLoss();
        // Runs the commit now so the fragments are attached before the pager moves to the current
        // tab.
        manager.executePendingTransactions();

        viewPager.setCurrentItem(mCurrentTab);
    }

    public Tab getTab(Fragment fragment) {
        int position = fragments.indexOf(fragment);

        // A fragment not in the list gives index -1 and so returns null.
        return isValidTab(position) ? tabs.getTab(position) : null;
    }

    final Fragment getFragment(int position) {
        if (isValidTab(position)) {
            return (Fragment) fragments.get(position);
        } else {
            throw new IllegalArgumentException("position: " + position);
        }
    }

    protected void switchToTab(final int index) {
        selectTab(index, true);
    }

    final void selectTab(int position, boolean smoothScroll) {
        // Invalid positions and the current tab return early, so repeating a selection neither
        // rebuilds the menu nor calls onTabSelected again.
        if (!isValidTab(position) || position == mCurrentTab) {
            return;
        }

        mCurrentTab = position;

        if (position != tabs.getCurrentTab()) {
            tabs.setCurrentTab(position);
        }

        // With smoothScroll false the pager is left on its current page.
        if (smoothScroll) {
            viewPager.setCurrentItem(position, true);
        }

        invalidateOptionsMenu();

        onTabSelected(position);
    }

    protected void onTabSelected(int index) {
    }

    final boolean isValidTab(int position) {
        return (position >= 0) && (position < tabCount);
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }
}
