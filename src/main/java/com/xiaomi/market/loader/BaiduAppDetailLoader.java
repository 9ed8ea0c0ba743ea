package com.xiaomi.market.loader;

import android.content.Context;

/**
 * Same as AppDetailLoader, except the network task is a BaiduAppDetailTask.
 */
public class BaiduAppDetailLoader extends AppDetailLoader {
    @Override
    protected NetworkLoader createNetworkTask() {
        return new BaiduAppDetailTask(this);
    }

    public BaiduAppDetailLoader(Context context) {
        super(context);
    }
}
