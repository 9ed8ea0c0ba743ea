package com.xiaomi.market.loader;

import android.content.Context;
import android.os.Handler;

public abstract class AbstractLoader extends BaseTaskLoader {

    public Context mContext;
    private Handler mHandler = new Handler();
    int retryCount;
    boolean forceRefresh;

    public AbstractLoader(Context context) {
        super(context);
        this.mContext = context;
        this.retryCount = 0;
        this.forceRefresh = false;
    }

    /**
     * retry increments the counter only under forceRefresh. It always disables the local step, so
     * the next load skips the database.
     */
    public void retry() {
        if (this.forceRefresh) {
            ++this.retryCount;
        }
        this.setUseLocal(false);
    }

    /**
     * Ignored while a load runs. Otherwise it resets the counters before the base reload.
     */
    public void reload() {
        if (!this.isLoading()) {
            this.retryCount = 0;
            this.forceRefresh = false;
            super.reload();
        }
    }

    public String getRef() {
        return null;
    }
}
