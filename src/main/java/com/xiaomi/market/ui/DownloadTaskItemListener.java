package com.xiaomi.market.ui;

import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.AppStatusListener;

class DownloadTaskItemListener implements AppStatusListener {
  final DownloadTaskItem taskItem;

  DownloadTaskItemListener(DownloadTaskItem taskItem) {
    this.taskItem = taskItem;
  }

  @Override
  public void onStatusChanged(AppInfo app) {
  }

  @Override
  public void onInfoChanged(AppInfo app) {
    // Runs the refresh through the item's handler rather than on the caller's thread. A status
    // change is ignored.
    taskItem.mHandler.post(new DownloadTaskRefreshRunnable(this));
  }
}
