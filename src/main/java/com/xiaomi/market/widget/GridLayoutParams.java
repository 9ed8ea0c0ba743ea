package com.xiaomi.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Layout params holding the row and column of a child.
 */
public class GridLayoutParams extends ViewGroup.MarginLayoutParams {
    int column;
    int row;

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
     * Row and column are stored as given with no range check, on params that fill the parent in
     * both directions.
     */
    public static GridLayoutParams create(int row, int column) {
        GridLayoutParams params = new GridLayoutParams();
        params.row = row;
        params.column = column;
        return params;
    }
}
