package com.xiaomi.market.widget;

/**
 * BaseActivity gives an empty default; the menu item with id 7 calls it.
 */
public interface Refreshable {

    /**
     * Called by BaseActivity when Refresh option in Menu is selected.
     */
    void refresh();
}
