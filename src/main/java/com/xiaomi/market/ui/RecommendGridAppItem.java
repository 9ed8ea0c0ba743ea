/*
 * Grid cell for one recommended app that handles its own clicks with a RecommendAppClickListener
 * bound to this view at construction.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RecommendGridAppItem extends RecommendItemView {
    private View.OnClickListener clickListener = new RecommendAppClickListener(this);

    public RecommendGridAppItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(clickListener);
    }
}
