/*
 * Forwards ViewPager events to the tabbed activity. Scrolling slides the tab indicator by page and
 * fraction. A selected page calls selectTab with false as its second argument, while
 * TabSelectionRelay passes true.
 */
package com.xiaomi.market.widget;

import android.support.v4.view.ViewPager;

class PagerChangeListener implements ViewPager.OnPageChangeListener {
    final TabbedActivity container;

    PagerChangeListener(TabbedActivity activity) {
        this.container = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.container.tabs.moveIndicator(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        this.container.selectTab(position, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
