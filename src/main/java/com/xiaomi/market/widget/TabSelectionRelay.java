/*
 * Relays tab selections to the activity's selectTab, passing true as its second argument.
 */
package com.xiaomi.market.widget;

class TabSelectionRelay implements OnTabSelectedListener {
    final TabbedActivity container;

    TabSelectionRelay(TabbedActivity activity) {
        this.container = activity;
    }

    @Override
    public void onTabSelected(int index) {
        this.container.selectTab(index, true);
    }
}
