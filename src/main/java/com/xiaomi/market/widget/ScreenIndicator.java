package com.xiaomi.market.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Horizontal LinearLayout bound to its ScaleableView owner.
 */
public class ScreenIndicator extends  LinearLayout {
    final ScaleableView owner;

    public ScreenIndicator(ScaleableView owner, Context c) {
        super(c);
        this.owner = owner;
        // The drawing cache is enabled once, at construction, for the indicator's whole life.
        setDrawingCacheEnabled(true);
    }
}
