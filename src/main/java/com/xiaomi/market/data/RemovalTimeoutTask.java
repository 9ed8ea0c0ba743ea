package com.xiaomi.market.data;

import java.util.TimerTask;

/**
 * Reports the pending install as failed and removes it from the pending requests; its timer,
 * which has no other task, ends with it.
 */
class RemovalTimeoutTask extends TimerTask {
    final PendingInstall request;
    final DownloadInstallHandler owner;

    RemovalTimeoutTask(PendingInstall request, DownloadInstallHandler owner) {
        this.request = request;
        this.owner = owner;
    }

    @Override
    public void run() {
        request.mTimer.cancel();
        request.host.owner.installHandler.onDownloadFinished(
                request.packageName, true, request.rowId, 15);
        request.host.owner.appDataManager.removePending(request);
    }
}
