/*
 * Wraps one AppInfo as a search list entry of the normal item type.
 */
package com.xiaomi.market.ui;

import com.xiaomi.market.model.AppInfo;

public class AppSearchItem extends SearchAppsItem {
    public AppInfo appInfo;

    public AppSearchItem(AppInfo appInfo) {
        super(SearchAppsItemType.ITEM_NORMAL);
        this.appInfo = appInfo;
    }
}
