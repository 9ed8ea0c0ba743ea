/*
 * Task loader that tracks paging in pageCount and hasMore, and hands itself to the network task it
 * creates so that task can reach those fields.
 */
package com.xiaomi.market.ui;

import android.content.Context;

import com.xiaomi.market.loader.BaseTaskLoader;

public class PagedAppLoader extends BaseTaskLoader {
    int pageCount = 0;
    boolean hasMore = false;

    public PagedAppLoader(Context context) {
        super(context);
    }

    @Override
    protected HotCollectionLoader createNetworkTask() {
        return new HotCollectionLoader(this);
    }

    public void advancePage() {
        // With hasMore false the page stays put, so 2 remains 2; with hasMore true it becomes 3.
        if (hasMore)
            ++pageCount;
    }

    @Override
    public void reload() {
        // A reload during a load is ignored and keeps the page state; otherwise paging restarts at
        // page 0 before the base reload.
        if (!isLoading()) {
            pageCount = 0;
            hasMore = false;
            super.reload();
        }
    }
}
