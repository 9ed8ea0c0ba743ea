package com.xiaomi.market.loader;

import android.content.Context;

import com.xiaomi.market.model.LabeledCount;

/**
 * Loads one app's details. setAppPackage fills packageName, which AppDetailTask looks up;
 * setPackageName fills mPackageName.
 */
public class AppDetailLoader2 extends BaseTaskLoader {

    protected String mPackageName;
    protected LabeledCount appFilter;
    protected String packageName;

    public AppDetailLoader2(Context context) {
        super(context);
    }

    public void setAppPackage(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public void setAppInfo(LabeledCount appFilter) {
        this.appFilter = appFilter;
    }

    @Override
    protected NetworkLoader createNetworkTask() {
        return new AppDetailTask(this);
    }

    @Override
    protected boolean hasResult() {
        return super.hasResult() && ((AppDetailResult) this.result).appInfo != null && ((AppDetailResult) this.result).appInfo.hasDetails();
    }
}
