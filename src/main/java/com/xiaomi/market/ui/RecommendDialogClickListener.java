/*
 * On a dialog button click, opens RecommendGridListActivity for the app's dependencies plus the
 * app itself, with useLocal set to true.
 */
package com.xiaomi.market.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

class RecommendDialogClickListener implements DialogInterface.OnClickListener {
    final InstallGoogleBaseDialog holder;

    RecommendDialogClickListener(InstallGoogleBaseDialog holder) {
        this.holder = holder;
    }

    public void onClick(DialogInterface dialog, int which) {
        // For example, dependencies [a, b] and app ID c give "a,b,c"; with no dependencies the
        // string is ",c".
        String appIds = TextUtils.join(",", this.holder.appInfo.dependencies) + "," + this.holder.appInfo.appId;
        Intent intent = new Intent(this.holder.mContext, RecommendGridListActivity.class);
        intent.putExtra("useLocal", true);
        intent.putExtra("appIds", appIds);
        this.holder.mContext.startActivity(intent);
    }
}
