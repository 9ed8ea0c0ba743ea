package com.xiaomi.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid counterpart of PaddingListView, used from layouts.
 */
public class PaddingGridView extends GridView {

    public PaddingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
