/*
 * Builds RankAppItem rows for a ranked app list. New views are inflated and filled with their app,
 * and binding adds a source reference and a 1-based rank.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.forfun.ericxiang.R;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.LabeledCount;

/**
 * The adapter for list of {@link RankAppItem}.
 */
public class RankAppAdapter extends AppListAdapter {
    public RankAppAdapter(Context context) {
        super(context);
    }

    @Override
    public View newItemView(Context context, AppInfo appInfo, ViewGroup parent) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without adding it to the parent.
        RankAppItem view = (RankAppItem) mInflater.inflate(R.layout.rank_app_item, parent, false);
        view.refresh(appInfo);
        return view;
    }

    @Override
    public void bindItemView(View view, int position, AppInfo appInfo) {
        // The LabeledCount records the list source together with the 0-based position.
        LabeledCount labeledPosition = new LabeledCount(refSource, position);
        // Rank is the position plus one, so the first row (position 0) shows rank 1 while the
        // reference keeps 0.
        int rank = position + 1;
        ((RankAppItem) view).bindRank(appInfo, labeledPosition, rank);
    }
}
