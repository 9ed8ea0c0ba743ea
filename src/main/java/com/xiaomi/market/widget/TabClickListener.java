/*
 * Maps a clicked tab view to its index in the Tabs list, -1 if absent, and reports it when a tab
 * listener is set.
 */
package com.xiaomi.market.widget;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final Tabs tabs;

    TabClickListener(Tabs tabs) {
        this.tabs = tabs;
    }

    public void onClick(View v) {
        if (tabs.tabListener != null && v != null) {
            int index = tabs.tabs.indexOf(v);
            tabs.tabListener.onTabSelected(index);
        }
    }
}
