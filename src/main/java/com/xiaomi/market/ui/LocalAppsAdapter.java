/*
 * Lists installed apps as local_app_item rows. A new row is filled through onLocalInfoUpdated, and
 * a recycled row is filled through bind. As a RecyclerListener, it unbinds each row the list moves
 * to its scrap heap.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.widget.BaseAdapter;

public class LocalAppsAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
    private LayoutInflater mInflater;

    @Override
    public View newView(Context context, Object item, ViewGroup parent) {
        // Items must be LocalAppInfo instances; both entry points cast without checking.
        return this.createLocalAppView(context, (LocalAppInfo)item, parent);
    }

    @Override
    public void bindView(View view, int position, Object item) {
        this.bindLocalAppView(view, position, (LocalAppInfo)item);
    }

    public LocalAppsAdapter(Context context) {
        super(context);
        this.mInflater = LayoutInflater.from(context);
    }

    public View createLocalAppView(Context context, LocalAppInfo info, ViewGroup parent) {
        LocalAppItem item = (LocalAppItem)this.mInflater.inflate(R.layout.local_app_item, parent, false);
        item.onLocalInfoUpdated(info);
        return item;
    }

    public void bindLocalAppView(View view, int position, LocalAppInfo info) {
        ((LocalAppItem)view).bind(info);
    }

    /**
     * This runs only if the adapter is registered as the list's recycler listener; every scrapped
     * view is assumed to be a LocalAppItem.
     */
    public void onMovedToScrapHeap(View view) {
        ((LocalAppItem)view).unbind();
    }
}
