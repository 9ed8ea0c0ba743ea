package com.xiaomi.market.ui;

import android.content.Context;

import com.forfun.ericxiang.R;
import com.xiaomi.market.loader.AbstractLoader;
import com.xiaomi.market.loader.NewAppLoader;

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
        // categoryId is inherited from BaseListFragment, and NewAppLoader loads that category
        // for this list.
        return new NewAppLoader(context, categoryId);
    }
}
