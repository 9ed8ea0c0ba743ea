package com.xiaomi.market.loader;

import android.content.Context;
import android.os.Handler;

public abstract class AbstractLoader extends BaseTaskLoader {

    public Context mContext;
    private Handler mHandler = new Handler();
    int page;
    boolean hasMore;

    public AbstractLoader(Context context) {
        super(context);
        this.mContext = context;
        this.page = 0;
        this.hasMore = false;
    }

    /**
     * retry moves to the next page only under hasMore. It always disables the local step, so
     * the next load skips the database.
     */
    public void retry() {
        if (this.hasMore) {
            ++this.page;
        }
        this.setUseLocal(false);
    }

    /**
     * Ignored while a load runs. Otherwise it resets page and hasMore before the base reload.
     */
    public void reload() {
        if (!this.isLoading()) {
            this.page = 0;
            this.hasMore = false;
            super.reload();
        }
    }

    public String getRef() {
        return null;
    }
}
