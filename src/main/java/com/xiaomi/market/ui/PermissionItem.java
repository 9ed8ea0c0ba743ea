/*
 * PermissionAdapter entry of type PERMISSION that holds a permission's title, name and KeyedItem
 * details.
 */
package com.xiaomi.market.ui;

import com.xiaomi.market.model.KeyedItem;

public class PermissionItem extends PermissionAdapter.Item {
    public String title;
    public String permName;
    public KeyedItem permInfo;

    public PermissionItem() {
        super(PermissionAdapter.Item.ItemType.PERMISSION);
    }
}
