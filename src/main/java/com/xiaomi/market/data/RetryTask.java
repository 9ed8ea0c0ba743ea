/*
 * Retries one pending install. It queues the request's package name, row id and APK path with the
 * install handler again, then removes the request from the pending list.
 */
package com.xiaomi.market.data;

/**
 * Re-enqueue the install for the given request.
 */
class RetryTask implements Runnable {
    final PendingInstall request;

    RetryTask(PendingInstall request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.host.owner.installHandler
                .enqueue(request.packageName, request.rowId, request.apkPath);
        request.host.owner.appDataManager.removePending(request);
    }
}
