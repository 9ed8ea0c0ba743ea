package com.xiaomi.market.widget;

import android.view.View;

/**
 * Provides views for cells.
 */
public interface ViewFactory {
    /**
     * Return a view for the given cell.
     *
     * @param position row/column position of the cell being displayed.
     */
    View createView(GridCell position);
}
