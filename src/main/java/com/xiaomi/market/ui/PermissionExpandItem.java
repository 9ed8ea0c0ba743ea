/*
 * Permission list row of the expand type, carrying no data.
 */
package com.xiaomi.market.ui;

public class PermissionExpandItem extends PermissionAdapter.Item {
    public PermissionExpandItem() {
        super(PermissionAdapter.Item.ItemType.PERMISSION_EXPAND);
    }
}
