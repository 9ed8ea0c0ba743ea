package com.xiaomi.market.ui;

/**
 * Ordinals are used as view type ids, so the count and order matter.
 */
public enum PermissionAdapter$Item$ItemType {
    PERMISSION, // a single permission
    PERMISSION_GROUP, // a group of extra permissions
    PERMISSION_HEADER, // section header
    PERMISSION_EXPAND // toggles the extra permissions
}
