/*
 * List fragment for the rank tab that uses the rank layout and list. It shows RankAppAdapter rows,
 * as the hot rank tab does, but loads them with a RankLoader for the inherited categoryId.
 */
package com.xiaomi.market.ui;

import android.content.Context;

import com.forfun.ericxiang.R;
import com.xiaomi.market.loader.AbstractLoader;
import com.xiaomi.market.loader.RankLoader;

public class RankFragment extends BaseListFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.rank;
    }

    @Override
    protected int getListId() {
        return R.id.rank_list;
    }

    @Override
    protected AppListAdapter createAdapter(Context context) {
        return new RankAppAdapter(context);
    }

    @Override
    protected AbstractLoader createLoader(Context context) {
        return new RankLoader(context, categoryId);
    }
}
