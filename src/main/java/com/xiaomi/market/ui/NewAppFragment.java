package com.xiaomi.market.ui;

import android.content.Context;

import com.forfun.ericxiang.R;
import com.xiaomi.market.loader.AbstractLoader;
import com.xiaomi.market.loader.CategoryLoader;

public class NewAppFragment extends BaseListFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.new_app;
    }

    @Override
    protected int getListId() {
        return R.id.new_app_list;
    }

    @Override
    protected AbstractLoader createLoader(Context context) {
        // categoryId is inherited from BaseListFragment, and CategoryLoader loads that category
        // for this list.
        return new CategoryLoader(context, categoryId);
    }
}
