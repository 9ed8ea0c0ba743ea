package com.xiaomi.market.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * List adapter over an ArrayList of items. A new row comes from newView, which by default asks
 * newItemView and then createItemView; every row, new or recycled, is filled by bindView, which by
 * default calls bindItemView. Subclasses override whichever pair suits them.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context mContext;

    protected ArrayList<T> mItems;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public ArrayList<T> getItems() {
        return mItems;
    }

    /**
     * Replaces the items (null means none) and redraws the list.
     */
    public void setItems(ArrayList<T> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public void updateData(ArrayList<T> items) {
        setItems(items);
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        View view = convertView != null ? convertView : newView(mContext, item, parent);
        bindView(view, position, item);
        return view;
    }

    @SuppressWarnings("unchecked")
    public View newView(Context context, Object item, ViewGroup parent) {
        return newItemView(context, (T) item, parent);
    }

    @SuppressWarnings("unchecked")
    public void bindView(View view, int position, Object item) {
        bindItemView(view, position, (T) item);
    }

    public View newItemView(Context context, T item, ViewGroup parent) {
        return createItemView(context, item, parent);
    }

    public View createItemView(Context context, T item, ViewGroup parent) {
        return null;
    }

    public void bindItemView(View view, int position, T item) {
    }
}
