/*
 * Pages tab fragments by showing and hiding them rather than adding or removing them.
 * instantiateItem and destroyItem record show and hide steps in one lazily opened
 * FragmentTransaction. finishUpdate commits that transaction allowing state loss and runs pending
 * transactions at once. The page count and positions come from the activity's tabCount and
 * fragments list, and no adapter state is saved.
 */
package com.xiaomi.market.widget;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;

class TabFragmentPagerAdapter extends PagerAdapter {
    final TabbedActivity activity;
    private FragmentTransaction transaction = null;
    private final FragmentManager fragmentManager;

    public TabFragmentPagerAdapter(TabbedActivity activity) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // One transaction is shared across calls and opened lazily. finishUpdate(View) commits and clears it.
        if (this.transaction == null) {
            this.transaction = this.fragmentManager.beginTransaction();
        }
        // The fragment comes from the activity; this adapter only shows it and never adds it.
        Fragment fragment = this.activity.getFragment(position);
        this.transaction.show(fragment);
        return fragment;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Uses the same shared transaction, so the hides and shows of one update are committed
        // together.
        if (this.transaction == null) {
            this.transaction = this.fragmentManager.beginTransaction();
        }
        this.transaction.hide((Fragment) object);
    }

    @Override
    public void finishUpdate(View container) {
        if (this.transaction != null) {
            // commitAllowingStateLoss avoids the exception a plain commit throws after state is
            // saved. executePendingTransactions applies the change before the pager continues.
            this.transaction.commitAllowingStateLoss();
            this.transaction = null;
            this.fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's view is its fragment's root view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getCount() {
        return this.activity.tabCount;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager restores no adapter state.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public int getItemPosition(Object object) {
        // indexOf gives -1 for unknown fragments. Invalid indexes return POSITION_NONE, so the
        // pager drops that page.
        int i = this.activity.fragments.indexOf(object);
        if (!this.activity.isValidTab(i)) {
            return POSITION_NONE;
        }
        return i;
    }
}
