/*
 * List adapter that turns AppInfo entries into baidu_app_item rows, filling each row as it is
 * created; loaded results go straight to the base adapter's bindResult.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.forfun.ericxiang.R;
import com.xiaomi.market.loader.AppListResult;
import com.xiaomi.market.model.AppInfo;

public class BaiduAppAdapter extends AppListAdapter {
    @Override
    public View newView(Context context, Object item, ViewGroup parent) {
        // The generic item must be an AppInfo, or the cast throws a ClassCastException.
        return this.newItemView(context, (AppInfo)item, parent);
    }

    public BaiduAppAdapter(Context context) {
        super(context);
    }

    @Override
    public View newItemView(Context context, AppInfo info, ViewGroup parent) {
        // The row is attached to parent only for layout parameters; the caller adds it to the
        // list.
        BaiduAppItem item = (BaiduAppItem)this.mInflater.inflate(R.layout.baidu_app_item, parent, false);
        item.refresh(info);
        return item;
    }

    public void onDataLoaded(AppListResult result) {
        super.bindResult(result);
    }
}
