package com.xiaomi.market.ui;

/**
 * Rows are cast to their subclass by itemType, so itemType must match the subclass.
 */
public class PermissionAdapter$Item {
    // type of this item
    public PermissionAdapter$Item$ItemType itemType;

    public PermissionAdapter$Item(PermissionAdapter$Item$ItemType itemType) {
        this.itemType = itemType;
    }
}
