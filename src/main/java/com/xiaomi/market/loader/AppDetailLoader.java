/*
 * Holds the inputs for one app's detail request and hands its network step to AppDetailTask; a
 * loaded result only counts when its app info carries details.
 */
package com.xiaomi.market.loader;

import android.content.Context;

import com.xiaomi.market.model.LabeledCount;

/**
 * Loads one app's details. setAppId fills appId, which AppDetailTask looks up;
 * setPackageName fills packageName.
 */
public class AppDetailLoader extends BaseTaskLoader {

    protected String packageName;
    protected LabeledCount refInfo;
    protected String appId;

    public AppDetailLoader(Context context) {
        super(context);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRefInfo(LabeledCount refInfo) {
        this.refInfo = refInfo;
    }

    @Override
    protected NetworkLoader createNetworkTask() {
        return new AppDetailTask(this);
    }

    @Override
    protected boolean hasResult() {
        // A result whose appInfo is null, or whose appInfo lacks details, counts as no result even
        // though super.hasResult accepted it.
        return super.hasResult() && ((AppDetailResult) this.result).appInfo != null && ((AppDetailResult) this.result).appInfo.hasDetails();
    }
}
