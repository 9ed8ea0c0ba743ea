package com.xiaomi.market.widget;

/**
 * Row/column position of a cell.
 */
public class GridCell {
    /**
     * Row index of this cell.
     */
    public int row;

    /**
     * Column index of this cell.
     */
    public int column;
}
