package com.xiaomi.market.ui;

/**
 * Search list row of type ITEM_SEARCH_OTHER; it carries no data.
 */
public class OtherSearchItem extends SearchAppsAdapter.Item {
    public OtherSearchItem() {
        super(ItemType.ITEM_SEARCH_OTHER);
    }
}
