package com.xiaomi.market.loader;

import android.content.Context;

/**
 * Same as AppDetailLoader2, except the network task is a BaiduAppDetailTask.
 */
public class BaiduAppDetailLoader extends AppDetailLoader2 {
    @Override
    protected NetworkLoader createNetworkTask() {
        return new BaiduAppDetailTask(this);
    }

    public BaiduAppDetailLoader(Context context) {
        super(context);
    }
}
