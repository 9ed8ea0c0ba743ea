/*
 * Base search list entry whose public type field tells the adapter which row kind and subclass it
 * is.
 */
package com.xiaomi.market.ui;

public class SearchAppsItem {
    public SearchAppsItemType itemType;

    public SearchAppsItem(SearchAppsItemType itemType) {
        this.itemType = itemType;
    }
}
