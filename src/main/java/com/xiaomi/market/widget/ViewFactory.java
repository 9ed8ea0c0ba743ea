package com.xiaomi.market.widget;

import android.view.View;

/**
 * Provides views for cells.
 */
public interface ViewFactory {
    /**
     * Return a view for the given cell.
     *
     * @param cell the cell being displayed, with its spans.
     */
    View createView(GridCell cell);
}
