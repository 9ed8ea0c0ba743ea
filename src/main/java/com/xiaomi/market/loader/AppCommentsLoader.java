/*
 * Loads an app's comments from the network only, one page at a time. The page counter and the
 * more-pages flag are shared state: retry moves to the next page only while more pages exist, and
 * reload sets both back to the start.
 */
package com.xiaomi.market.loader;

import android.content.Context;

public class AppCommentsLoader extends BaseTaskLoader {

    int page;
    String appId;
    boolean hasMore;

    public AppCommentsLoader(Context context) {
        super(context);
        // Local loading is switched off, so results come only from the network task built below.
        super.setUseLocal(false);
        this.page = 0;
        this.hasMore = false;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Moves to the next page only under hasMore. Unlike AbstractLoader.retry, it does not change
     * which steps run.
     */
    public void retry() {
        if (this.hasMore) {
            ++this.page;
        }

    }

    public void reload() {
        // While a load is running, reload does nothing, so the page and flag keep their values.
        if (!this.isLoading()) {
            this.page = 0;
            this.hasMore = false;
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
            // A summary whose comment list is null or empty counts as no result.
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
