package com.xiaomi.market.ui;

/**
 * Base list row; type selects the layout and whether the row is enabled.
 */
public class DownloadAppsAdapter$Item {
    public DownloadAppsAdapter$Item$ItemType type;

    public DownloadAppsAdapter$Item(DownloadAppsAdapter$Item$ItemType type) {
        this.type = type;
    }
}
