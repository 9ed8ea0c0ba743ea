/*
 * The two search row kinds; their ordinals serve directly as adapter view types.
 */
package com.xiaomi.market.ui;

public enum SearchAppsItemType {
    ITEM_NORMAL,
    ITEM_SEARCH_OTHER
}
