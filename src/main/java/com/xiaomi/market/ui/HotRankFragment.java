/*
 * List fragment for the hot rank tab that uses the hot_rank layout and list. It shows rows through
 * a RankAppAdapter and loads them with a CategoryAppLoader for the categoryId inherited from
 * BaseListFragment.
 */
package com.xiaomi.market.ui;

import android.content.Context;

import com.forfun.ericxiang.R;
import com.xiaomi.market.loader.AbstractLoader;
import com.xiaomi.market.loader.CategoryAppLoader;

public class HotRankFragment extends BaseListFragment {
    @Override
    protected AppListAdapter createAdapter(Context context) {
        return new RankAppAdapter(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hot_rank;
    }

    @Override
    protected int getListId() {
        return R.id.hot_rank_list;
    }

    @Override
    protected AbstractLoader createLoader(Context context) {
        return new CategoryAppLoader(context, categoryId);
    }
}
