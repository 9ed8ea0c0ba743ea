/*
 * Permission list header row whose title field is set after construction.
 */
package com.xiaomi.market.ui;

public class PermissionHeaderItem extends PermissionAdapter.Item {
    public String title;

    public PermissionHeaderItem() {
        super(PermissionAdapter.Item.ItemType.PERMISSION_HEADER);
    }
}
