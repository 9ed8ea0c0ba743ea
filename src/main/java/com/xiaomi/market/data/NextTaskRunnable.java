/*
 * Called when a download task ends. Under the queue's lock it lowers the handler's active-task
 * count and, if nothing is left running, polls the next queued app and starts it.
 */
package com.xiaomi.market.data;

import com.xiaomi.market.model.AppInfo;

/**
 * The active task has ended: start the next queued app, if any.
 */
class NextTaskRunnable implements Runnable {
    final DownloadTaskHandler handler;

    NextTaskRunnable(DownloadTaskHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        synchronized (handler.queuedApps) {
            // The guard keeps the count from going below zero.
            if (handler.activeTaskCount > 0) {
                handler.activeTaskCount = handler.activeTaskCount - 1;
            }
            if (handler.activeTaskCount < 1) {
                AppInfo next = (AppInfo) handler.queuedApps.poll();
                if (next != null) {
                    handler.activeTaskCount = handler.activeTaskCount + 1;
                    handler.startTask(next, null);
                }
            }
        }
    }
}
