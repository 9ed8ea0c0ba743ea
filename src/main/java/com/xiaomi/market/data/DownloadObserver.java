/*
 * Forwards every content change it is told of to the owning status handler's scheduleRefresh; the
 * Handler given to super sets which thread onChange runs on.
 */
package com.xiaomi.market.data;

import android.database.ContentObserver;
import android.os.Handler;

class DownloadObserver extends ContentObserver {

    final DownloadStatusHandler owner;

    DownloadObserver(DownloadStatusHandler statusHandler, Handler handler) {
        super(handler);
        owner = statusHandler;
    }

    @Override
    public void onChange(boolean selfChange) {
        owner.scheduleRefresh();
    }
}
