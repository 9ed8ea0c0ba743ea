/*
 * Opens the tapped category when the list row is a CategoryItem; clicks on rows of any other view
 * type do nothing.
 */
package com.xiaomi.market.ui;

import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryFragment fragment;

    CategoryItemClickListener(CategoryFragment categoryFragment) {
        this.fragment = categoryFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (view instanceof CategoryItem) {
            ((CategoryItem) view).openCategory();
        }
    }
}
