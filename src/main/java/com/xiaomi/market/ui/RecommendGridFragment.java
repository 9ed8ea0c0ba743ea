/*
 * List fragment that uses the common list layout with the standard android list id, and loads its
 * rows with a CategoryLoader for the fragment's categoryId.
 */
package com.xiaomi.market.ui;

import android.content.Context;

import com.forfun.ericxiang.R;
import com.xiaomi.market.loader.AbstractLoader;

public class RecommendGridFragment extends BaseListFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.common_list_view;
    }

    @Override
    protected int getListId() {
        return android.R.id.list;
    }

    @Override
    protected AbstractLoader createLoader(Context context) {
        return new CategoryLoader(context, categoryId);
    }
}
