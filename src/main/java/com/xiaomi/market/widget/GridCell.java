package com.xiaomi.market.widget;

/**
 * A cell's size in the grid: how many columns and rows it spans.
 */
public class GridCell {
    /**
     * Columns this cell spans.
     */
    public int spanX;

    /**
     * Rows this cell spans.
     */
    public int spanY;
}
