/*
 * Adapter that turns a list of AppInfo into CommonAppItem rows. A new row is inflated and
 * configured once, and each bind attaches the app along with a LabeledCount of refSource and the
 * row position. A row is unbound when the list recycles it, and bindResult feeds a loader's
 * AppListResult straight into the base adapter.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.loader.AppListResult;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.LabeledCount;
import com.xiaomi.market.widget.BaseAdapter;

public class AppListAdapter extends BaseAdapter<AppInfo> implements AbsListView.RecyclerListener {
    protected LayoutInflater mInflater;

    protected String refSource;

    /**
     * Read only when a row is inflated, so changing it later leaves rows already created as they
     * are.
     */
    protected boolean showExtra = true;

    public AppListAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    public void setRefSource(String source) {
        refSource = source;
    }

    public void setShowExtra(boolean showExtra) {
        this.showExtra = showExtra;
    }

    @Override
    public View newItemView(Context context, final AppInfo appInfo, ViewGroup parent) {
        CommonAppItem item = (CommonAppItem) mInflater.inflate(R.layout.common_app_item, parent, false);
        item.setItemClickable(showExtra);
        item.refresh(appInfo);
        return item;
    }

    @Override
    public void bindItemView(View view, int position, AppInfo appInfo) {
        // refSource is read at bind time and is null in the reference if setRefSource was never
        // called.
        LabeledCount ref = new LabeledCount(refSource, position);
        ((CommonAppItem) view).bind(appInfo, ref);
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // AbsListView calls this when a row moves to the recycle heap, so the row drops its bound
        // app before reuse.
        CommonAppItem item = (CommonAppItem) view;
        item.unbind();
    }

    public void bindResult(AppListResult result) {
        // A null result passes null to setItems instead of a list.
        if (result == null) {
            super.setItems(null);
        } else {
            super.setItems(result.appList);
        }
    }
}
