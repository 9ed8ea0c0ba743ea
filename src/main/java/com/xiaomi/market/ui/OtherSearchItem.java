/*
 * Search list entry of the search-other type, carrying no data.
 */
package com.xiaomi.market.ui;

public class OtherSearchItem extends SearchAppsItem {
    public OtherSearchItem() {
        super(SearchAppsItemType.ITEM_SEARCH_OTHER);
    }
}
