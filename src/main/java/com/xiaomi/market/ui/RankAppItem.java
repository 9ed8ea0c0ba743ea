/*
 * App list row that prefixes the app name with its rank, formatting rank_app_name with the rank
 * and the display name.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.forfun.ericxiang.R;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.LabeledCount;

public class RankAppItem extends CommonAppItem {
    private int rank;

    public RankAppItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindRank(AppInfo appInfo, LabeledCount counter, int rank) {
        // Set before super.bind, so any name formatting done during binding uses this rank.
        this.rank = rank;
        super.bind(appInfo, counter);
    }

    @Override
    protected void updateContent(AppInfo appInfo) {
        super.updateContent(appInfo);
        // Rows with an empty appId keep the name set by the superclass.
        if (!TextUtils.isEmpty(appInfo.appId)) {
            nameView.setText(mContext.getString(R.string.rank_app_name, rank, appInfo.displayName));
        }
    }
}
