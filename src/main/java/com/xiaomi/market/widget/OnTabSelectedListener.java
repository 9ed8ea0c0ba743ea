package com.xiaomi.market.widget;

/**
 * Callback to be invoked when a tab is selected.
 */
public interface OnTabSelectedListener {
    /**
     * position is the tab index; TabClickListener passes -1 for an unknown view.
     */
    void onTabSelected(int position);
}
