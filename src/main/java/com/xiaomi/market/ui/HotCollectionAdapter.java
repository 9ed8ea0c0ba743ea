/*
 * Shows hot collection feed items as hot_collection_item rows. Creating a row inflates it and
 * calls bind() without any item. The FeedItem itself reaches the row only through
 * bindHotCollectionView via setItem.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.forfun.ericxiang.R;
import com.xiaomi.market.model.FeedItem;
import com.xiaomi.market.widget.BaseAdapter;

public class HotCollectionAdapter extends BaseAdapter {
    protected LayoutInflater mInflater;

    @Override
    public View newView(Context context, Object item, ViewGroup parent) {
        // Items must be FeedItem instances; both entry points cast without checking.
        return this.createHotCollectionView(context, (FeedItem)item, parent);
    }

    @Override
    public void bindView(View view, int position, Object item) {
        this.bindHotCollectionView(view, position, (FeedItem)item);
    }

    public HotCollectionAdapter(Context context) {
        super(context);
        this.mInflater = LayoutInflater.from(context);
    }

    public View createHotCollectionView(Context context, FeedItem feedItem, ViewGroup parent) {
        HotCollectionItem item = (HotCollectionItem)this.mInflater.inflate(R.layout.hot_collection_item, parent, false);
        item.bind();
        return item;
    }

    public void bindHotCollectionView(View view, int position, FeedItem feedItem) {
        ((HotCollectionItem)view).setItem(feedItem);
    }

    public void setCollections(CloneableItemList collections) {
        // A null collection clears the adapter by passing null to setItems instead of reading
        // items.
        if(collections == null) {
            super.setItems(null);
        } else {
            super.setItems(collections.items);
        }

    }
}
