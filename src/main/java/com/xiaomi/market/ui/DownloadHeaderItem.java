/*
 * Download-list entry of type TASK_HEADER that carries a section title.
 */
package com.xiaomi.market.ui;

public class DownloadHeaderItem extends DownloadAppsAdapter.Item {
    public String title;

    public DownloadHeaderItem() {
        super(DownloadAppsAdapter.Item.ItemType.TASK_HEADER);
    }
}
