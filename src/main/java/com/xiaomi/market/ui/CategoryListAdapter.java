/*
 * Adapts a list of CacheItem categories into category_item rows. newView inflates a fresh row and
 * refreshes it, bindView rebinds a row with bind, and setCategories replaces the items from a
 * loaded CategoryResult.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.forfun.ericxiang.R;
import com.xiaomi.market.loader.CategoryResult;
import com.xiaomi.market.model.CacheItem;
import com.xiaomi.market.widget.BaseAdapter;

public class CategoryListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    @Override
    public View newView(Context context, Object item, ViewGroup parent) {
        // Items must be CacheItem instances, since both entry points cast without checking.
        return this.createCategoryView(context, (CacheItem)item, parent);
    }

    @Override
    public void bindView(View view, int position, Object item) {
        this.bindCategoryView(view, position, (CacheItem)item);
    }

    public CategoryListAdapter(Context context) {
        super(context);
        // The inflater is taken once from the constructor's context and reused for every row.
        this.mInflater = LayoutInflater.from(context);
    }

    public View createCategoryView(Context context, CacheItem category, ViewGroup parent) {
        CategoryItem item = (CategoryItem)this.mInflater.inflate(R.layout.category_item, parent, false);
        item.refresh(category);
        return item;
    }

    public void bindCategoryView(View view, int position, CacheItem category) {
        ((CategoryItem)view).bind(category);
    }

    public void setCategories(CategoryResult result) {
        // The result must not be null, because its categories field is read directly.
        super.setItems(result.categories);
    }
}
