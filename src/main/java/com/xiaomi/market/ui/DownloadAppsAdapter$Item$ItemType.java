package com.xiaomi.market.ui;

/**
 * Ordinals double as list view types, so the order and count of these constants matter.
 */
public enum DownloadAppsAdapter$Item$ItemType {
    TASK_ITEM,
    TASK_HEADER
}
