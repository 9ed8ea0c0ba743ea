/*
 * Download-list entry of type TASK_ITEM that carries the AppInfo for one task row.
 */
package com.xiaomi.market.ui;

import com.xiaomi.market.model.AppInfo;

public class AppTaskItem extends DownloadAppsAdapter.Item {
    public AppInfo appInfo;

    public AppTaskItem() {
        super(DownloadAppsAdapter.Item.ItemType.TASK_ITEM);
    }
}
