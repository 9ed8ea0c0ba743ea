/*
 * Restarts the comments loader unless it is already loading, so a run during an active load does
 * nothing.
 */
package com.xiaomi.market.ui;

class CommentsReloadRunnable implements Runnable {
    final AppCommentsActivity activity;

    CommentsReloadRunnable(AppCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.commentLoader.isLoading()) {
            activity.commentLoader.retry();
            activity.commentLoader.forceLoad();
        }
    }
}
