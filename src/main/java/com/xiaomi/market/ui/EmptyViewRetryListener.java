/*
 * Retry button handler for the empty loading view; it calls refresh on the view's loading
 * callback, or does nothing when none is set.
 */
package com.xiaomi.market.ui;

import android.view.View;

class EmptyViewRetryListener implements View.OnClickListener {
    final EmptyLoadingView view;

    EmptyViewRetryListener(EmptyLoadingView emptyLoadingView) {
        this.view = emptyLoadingView;
    }

    @Override
    public void onClick(View view) {
        if (this.view.loadingCallback != null) {
            this.view.loadingCallback.refresh();
        }
    }
}
