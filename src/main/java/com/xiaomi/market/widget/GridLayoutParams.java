package com.xiaomi.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Layout params holding the horizontal and vertical span of a child, in cells.
 */
public class GridLayoutParams extends ViewGroup.MarginLayoutParams {
    int spanY;
    int spanX;

    /**
     * Creates layout parameters that fill the parent.
     */
    public GridLayoutParams() {
        super(FILL_PARENT, FILL_PARENT);
    }

    /**
     * {@inheritDoc}
     */
    public GridLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    /**
     * Both spans are stored as given with no range check, on params that fill the parent in both
     * directions.
     */
    public static GridLayoutParams create(int spanX, int spanY) {
        GridLayoutParams params = new GridLayoutParams();
        params.spanX = spanX;
        params.spanY = spanY;
        return params;
    }
}
