/*
 * A tabbed screen for one category with three tabs: recommendations, rank and subcategories.
 * parseIntent reads the category id from the launching intent. The TabbedActivity base class asks
 * this class for the tab count, titles and fragments by position. Each fragment receives the id
 * under "args_category_id". TabState maps a position to a tab by enum ordinal. refresh forwards to
 * the fragment of the current tab when it implements Refreshable.
 */
package com.xiaomi.market.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.forfun.ericxiang.R;
import com.xiaomi.market.widget.Refreshable;
import com.xiaomi.market.widget.TabbedActivity;

public class CategoryTabActivity extends TabbedActivity {
    
    /**
     * Read in parseIntent and copied into the arguments of every fragment created later.
     */
    private String categoryId;
    private RecommendationFragment recommendationFragment;
    private RankFragment rankFragment;
    private CategoryFragment categoryFragment;
    
    @Override
    protected boolean parseIntent() {
        super.parseIntent();
        categoryId = getIntent().getStringExtra("categoryId");
        // The result is false when the extra is missing or empty, and true for any non-empty id.
        return !TextUtils.isEmpty(categoryId);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.tab_activity;
    }
    
    @Override
    protected int getTabCount() {
        // The count follows the enum, so adding a constant adds a tab; getTabTitle and
        // createFragment would then need a case for it, or they return null for that position.
        return TabState.values().length;
    }
    
    @Override
    protected String getTabTitle(int position) {
        // A position outside 0 to 2 throws from fromOrdinal, so the default branch is not reached
        // with the three current constants.
        switch (TabState.fromOrdinal(position)) {
        case RECOMMENDATION:
            return getString(R.string.recommendation_tag);
        case RANK:
            return getString(R.string.rank_tag);
        case CATEGORY:
            return getString(R.string.category_tag);
        default:
            return null;
        }
    }
    
    @Override
    protected Fragment createFragment(int position, String tag, FragmentManager fm) {
        Fragment f = null;
        // A fresh Bundle is built on each call, so no fragment shares its arguments object with
        // another.
        Bundle args = new Bundle();
        args.putString("args_category_id", categoryId);
        switch (TabState.fromOrdinal(position)) {
        case RECOMMENDATION:
            // The chained assignment both returns the new fragment and keeps a field reference to
            // the most recent one made for this tab.
            f = recommendationFragment = new RecommendationFragment();
            recommendationFragment.setArguments(args);
            break;
        case RANK:
            f = rankFragment = new RankFragment();
            rankFragment.setArguments(args);
            break;
        case CATEGORY:
            f = categoryFragment = new CategoryFragment();
            categoryFragment.setArguments(args);
            break;
        }
        return f;
    }
    
    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }
    
    @Override
    public void refresh() {
        // The fragment is found only if it was added under the same string that getTabTitle
        // returns for the current tab.
        Fragment f = getSupportFragmentManager().findFragmentByTag(getTabTitle(getCurrentTab()));
        // A null lookup result fails instanceof, so a missing fragment and a non-Refreshable one
        // are both skipped.
        if (f instanceof Refreshable) {
            ((Refreshable)f).refresh();
        }
    }

    public enum TabState {
        RECOMMENDATION, RANK, CATEGORY;

        /**
         * Example: 1 returns RANK, while 3 or -1 throws IllegalArgumentException.
         */
        public static TabState fromOrdinal(int ordinal) {
            if (RECOMMENDATION.ordinal() == ordinal) {
                return RECOMMENDATION;
            } else if (RANK.ordinal() == ordinal) {
                return RANK;
            } else if (CATEGORY.ordinal() == ordinal) {
                return CATEGORY;
            }
            throw new IllegalArgumentException(
                    "Invalid value for tab state: " + ordinal);
        }
    }
    
}
