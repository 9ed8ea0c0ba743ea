package com.xiaomi.market.loader;

import android.content.Context;

/**
 * Loads an app's comments. The constructor turns off the local step, so only the network task
 * runs.
 */
public class AppCommentsLoader extends BaseTaskLoader {

    int retryCount;
    String appId;
    boolean forceRefresh;

    public AppCommentsLoader(Context context) {
        super(context);
        super.setUseLocal(false);
        this.retryCount = 0;
        this.forceRefresh = false;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Counts only under forceRefresh. Unlike AbstractLoader.retry, it does not change which steps
     * run.
     */
    public void retry() {
        if (this.forceRefresh) {
            ++this.retryCount;
        }

    }

    public void reload() {
        if (!this.isLoading()) {
            this.retryCount = 0;
            this.forceRefresh = false;
            super.reload();
        }
    }

    @Override
    protected NetworkLoader createNetworkTask() {
        return new AppCommentsTask(this);
    }

    @Override
    protected boolean hasResult() {
        boolean hasComments;
        if (super.hasResult()) {
            if (((CommentSummary) this.result).comments != null && !((CommentSummary) this.result).comments.isEmpty()) {
                hasComments = true;
            } else {
                hasComments = false;
            }
        } else {
            hasComments = false;
        }

        return hasComments;
    }
}
