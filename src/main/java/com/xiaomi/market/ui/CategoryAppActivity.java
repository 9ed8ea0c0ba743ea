/*
 * Tabbed screen for one category. parseIntent needs a non-empty "categoryId" extra. There is one
 * tab per TabState constant, chosen by ordinal. Each tab's fragment gets the category id under
 * "args_category_id". refresh finds the current tab's fragment by a tag equal to its title and
 * reloads it when it is Refreshable.
 */
package com.xiaomi.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.forfun.ericxiang.R;
import com.xiaomi.market.widget.Refreshable;
import com.xiaomi.market.widget.TabbedActivity;

public class CategoryAppActivity extends TabbedActivity {

    private String categoryId;

    @Override
    protected boolean parseIntent() {
        super.parseIntent();
        Intent intent = getIntent();
        categoryId = intent.getStringExtra("categoryId");
        // A missing or empty extra makes this return false.
        return !TextUtils.isEmpty(categoryId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tab_activity;
    }

    @Override
    protected int getTabCount() {
        // The tab count follows the enum size, so a new constant also needs its own case in
        // createFragment and getTabTitle, or null comes back.
        return TabState.values().length;
    }

    public enum TabState {
        CATEGORY_RECOMMEND,
        HOT_RANK,
        NEW_APP;

        /**
         * Maps a tab position to its constant, e.g. 1 gives HOT_RANK; a position outside 0 to 2
         * throws IllegalArgumentException.
         */
        public static TabState fromOrdinal(int curTab) {
            TabState tabState = null;
            if (CATEGORY_RECOMMEND.ordinal() == curTab) {
                tabState = CATEGORY_RECOMMEND;
            } else if (HOT_RANK.ordinal() == curTab) {
                tabState = HOT_RANK;
            } else if (NEW_APP.ordinal() == curTab) {
                tabState = NEW_APP;
            } else {
                throw new IllegalArgumentException("Invalid value for tab state: " + curTab);
            }
            return tabState;
        }
    }

    @Override
    protected Fragment createFragment(int position, String tag, FragmentManager fm) {
        Fragment fragment = null;
        // A new bundle on each call; CategoryFragment reads the id back from "args_category_id".
        Bundle bundle = new Bundle();
        bundle.putString("args_category_id", categoryId);
        switch (TabState.fromOrdinal(position)) {
            case CATEGORY_RECOMMEND:
                fragment = new RecommendGridFragment();
                fragment.setArguments(bundle);
                break;
            case HOT_RANK:
                fragment = new HotRankFragment();
                fragment.setArguments(bundle);
                break;
            case NEW_APP:
                fragment = new NewAppFragment();
                fragment.setArguments(bundle);
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    protected String getTabTitle(int position) {
        String title = null;
        switch (TabState.fromOrdinal(position)) {
            case CATEGORY_RECOMMEND:
                title = getString(R.string.category_recommend_tag);
                break;
            case HOT_RANK:
                title = getString(R.string.hot_rank_tag);
                break;
            case NEW_APP:
                title = getString(R.string.new_app_tag);
                break;
            default:
                break;
        }
        return title;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void refresh() {
        // This lookup relies on each fragment's tag being its tab title; a missing fragment, or
        // one that is not Refreshable, is ignored.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getTabTitle(getCurrentTab()));
        if (fragment instanceof Refreshable) {
            ((Refreshable) fragment).refresh();
        }
    }
}
