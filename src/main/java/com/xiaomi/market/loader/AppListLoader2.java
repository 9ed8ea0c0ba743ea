package com.xiaomi.market.loader;

import android.content.Context;

/**
 * Same as AppDetailLoader2, except the network task is an AppDetailLoader.
 */
public class AppListLoader2 extends AppDetailLoader2 {
    @Override
    protected NetworkLoader createNetworkTask() {
        return new AppDetailLoader(this);
    }

    public AppListLoader2(Context context) {
        super(context);
    }
}
