/*
 * Shows a download state on the callback's view when run, with the state's status code choosing
 * one show method, from pending through installing. A null state leaves the view untouched.
 */
package com.xiaomi.market.ui;

import com.xiaomi.market.data.DownloadState;

class ResultDispatchRunnable implements Runnable {
    final AppDownloadCallback callback;
    final DownloadState result;

    ResultDispatchRunnable(AppDownloadCallback appDownloadCallback, DownloadState downloadState) {
        this.callback = appDownloadCallback;
        this.result = downloadState;
    }

    @Override
    public void run() {
        if (this.result != null) {
            // Statuses 0 and 2 both show pending. Any status outside 0 to 6 is ignored.
            switch (this.result.status) {
                case 0:
                case 2:
                    // Every branch passes the view's own appInfo along with the state.
                    this.callback.view.showPending(this.callback.view.appInfo, this.result);
                    return;
                // Each case returns at once, so only one show method runs per state; for example,
                // status 3 calls showDownloading and status 4 calls showPaused.
                case 1:
                    this.callback.view.showConnecting(this.callback.view.appInfo, this.result);
                    return;
                case 3:
                    this.callback.view.showDownloading(this.callback.view.appInfo, this.result);
                    return;
                case 4:
                    this.callback.view.showPaused(this.callback.view.appInfo, this.result);
                    return;
                case 5:
                    this.callback.view.showVerifying(this.callback.view.appInfo, this.result);
                    return;
                case 6:
                    this.callback.view.showInstalling(this.callback.view.appInfo, this.result);
                    return;
                default:
                    return;
            }
        }
    }
}
