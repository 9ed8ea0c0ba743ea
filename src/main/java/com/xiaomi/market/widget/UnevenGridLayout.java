/*
 * Lays out child views on a grid of equal cells, where each child spans up to two columns and two
 * rows. loadItems asks a ViewFactory for one view per GridCell, clamps its spans into layout
 * params and rebuilds the children. rebuildChildren places each view, in list order, at the first
 * free cell that fits, adding rows as needed, and records that cell. onMeasure derives the cell
 * size from the width, padding, spacing, column count and aspect ratio. onLayout then puts each
 * child at its recorded cell.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Cells are numbered row*columnCount+column. freeCells holds the still-free cells of rows already
 * allocated.
 */
public class UnevenGridLayout extends ViewGroup {
    /**
     * Builds one view per item; loadItems does nothing while this is null.
     */
    private ViewFactory adapter;
    /**
     * Cell height is cellWidth * aspectHeight / aspectWidth, so the default 5:3 makes a 300-wide
     * cell 180 high.
     */
    private int aspectHeight;
    private int aspectWidth;
    /**
     * Views in load order; rebuildChildren places them in this order.
     */
    private ArrayList childViews;
    private int cellHeight;
    private int cellWidth;
    private int columnCount;
    /**
     * Spans are clamped to these; both are set only in initialize, to 2.
     */
    private int maxSpanX;
    private int maxSpanY;
    private TreeSet freeCells;
    /**
     * Rows allocated so far; cells at or beyond rowCount * columnCount are not in freeCells yet.
     */
    private int rowCount;
    private int spacing;
    /**
     * Maps each child to its top-left cell number, which onMeasure and onLayout read for every
     * child.
     */
    private HashMap viewPositions;

    public UnevenGridLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initialize();
    }

    public UnevenGridLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize();
    }

    public UnevenGridLayout(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        this.childViews = new ArrayList();
        this.viewPositions = new HashMap();
        this.freeCells = new TreeSet();
        this.rowCount = 0;
        this.columnCount = 2;
        this.spacing = 0;
        this.maxSpanX = 2;
        this.maxSpanY = 2;
        this.aspectWidth = 5;
        this.aspectHeight = 3;
    }

    public void setAdapter(ViewFactory value) {
        this.adapter = value;
    }

    public void setSpacing(int value) {
        if (value >= 0) {
            this.spacing = value;
        }
    }

    public void setAspectRatio(int aspectWidth, int aspectHeight) {
        if (aspectWidth > 0 && aspectHeight > 0) {
            this.aspectWidth = aspectWidth;
            this.aspectHeight = aspectHeight;
        }
    }

    public void setColumnCount(int value) {
        if (value > 0) {
            this.columnCount = value;
        }
    }

    public void loadItems(ArrayList items) {
        // A null list or a missing adapter leaves the current children untouched.
        if (items != null && this.adapter != null) {
            this.childViews.clear();
            Iterator<GridCell> it = items.iterator();
            while (it.hasNext()) {
                GridCell item = it.next();
                View child = this.adapter.createView(item);
                // Items the factory returns null for are skipped and take no cell.
                if (child != null) {
                    placeView(child, item.spanX, item.spanY);
                }
            }
            rebuildChildren();
        }
    }

    private void placeView(View view, int spanX, int spanY) {
        // A spanY below 1 falls back to this default of 1. spanX is clamped explicitly, so 3
        // becomes 2 and 0 becomes 1.
        int clampedSpanY = 1;
        if (view != null) {
            if (spanX > this.maxSpanX) {
                spanX = this.maxSpanX;
            } else if (spanX < 1) {
                spanX = 1;
            }
            if (spanY > this.maxSpanY) {
                clampedSpanY = this.maxSpanY;
            } else if (spanY >= 1) {
                clampedSpanY = spanY;
            }
            view.setLayoutParams(GridLayoutParams.create(spanX, clampedSpanY));
            this.childViews.add(view);
        }
    }

    private void rebuildChildren() {
        // Placement restarts from an empty grid, so a child's cell depends only on the spans of
        // the children before it.
        removeAllViews();
        this.viewPositions.clear();
        this.freeCells.clear();
        this.rowCount = 0;
        Iterator it = this.childViews.iterator();
        while (it.hasNext()) {
            View child = (View) it.next();
            GridLayoutParams params = (GridLayoutParams) child.getLayoutParams();
            int position = findPosition(params.spanX, params.spanY);
            this.viewPositions.put(child, position);
            addView(child);
        }
    }

    // Uses the first free cell that fits the area, else starts a new row.
    private int findPosition(int width, int height) {
        // TreeSet iterates in ascending cell order, so gaps are back-filled. With 2 columns, spans
        // 1x1, 2x1, 1x1 go to cells 0, 2 and then 1.
        Iterator it = this.freeCells.iterator();
        while (it.hasNext()) {
            int cell = ((Integer) it.next()).intValue();
            if (isAreaFree(cell, width, height)) {
                occupyArea(cell, width, height);
                return cell;
            }
        }
        // No free cell fits, so the view starts at column 0 of the first unallocated row.
        int position = this.rowCount * this.columnCount;
        occupyArea(position, width, height);
        return position;
    }

    private boolean isAreaFree(int topLeft, int width, int height) {
        // Rejects areas that would run past the last column; with 2 columns, a width-2 area fits
        // only at column 0.
        if (this.columnCount - (topLeft % this.columnCount) < width) {
            return false;
        }
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int cell = (this.columnCount * i) + topLeft + j;
                // Every later cell checked lies in this row or a later one, all of them
                // unallocated and so free.
                if (cell / this.columnCount >= this.rowCount) {
                    return true;
                }
                if (!this.freeCells.contains(Integer.valueOf(cell))) {
                    return false;
                }
            }
        }
        return true;
    }

    private void occupyArea(int topLeft, int width, int height) {
        int bottomRow = (topLeft / this.columnCount) + height;
        // Allocates whole rows from rowCount through the area's last row, adding all their cells
        // as free before the area's own cells are removed.
        for (int i = this.rowCount; i <= bottomRow - 1; i++) {
            for (int j = 0; j < this.columnCount; j++) {
                this.freeCells.add(Integer.valueOf((this.columnCount * i) + j));
            }
        }
        // rowCount only grows. E.g. with 2 columns, topLeft 2 and height 2, bottomRow is 3 and
        // rowCount becomes 3.
        if (this.rowCount <= bottomRow - 1) {
            this.rowCount = (bottomRow - 1) + 1;
        }
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                this.freeCells.remove(Integer.valueOf((this.columnCount * i) + topLeft + j));
            }
        }
    }

    private int getColumnLeft(int cell) {
        // E.g. cellWidth 195 and spacing 10 put column 1 at left 205.
        return (this.cellWidth + this.spacing) * (cell % this.columnCount);
    }

    private int getRowTop(int cell) {
        return (this.cellHeight + this.spacing) * (cell / this.columnCount);
    }

    private int getEndX(int cell, int width) {
        // width is the child's measured width, so a spanning child ends past its first cell.
        return getColumnLeft(cell) + width;
    }

    private int getEndY(int cell, int height) {
        return getRowTop(cell) + height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // E.g. width 420, padding 10 on each side, spacing 10 and 2 columns give (420 - 20 - 10) /
        // 2 = 195, and height 195 * 3 / 5 = 117.
        this.cellWidth = ((widthSize - this.mPaddingLeft) - this.mPaddingRight) - ((this.columnCount - 1) * this.spacing);
        this.cellWidth /= this.columnCount;
        this.cellHeight = (this.aspectHeight * this.cellWidth) / this.aspectWidth;
        int bottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            GridLayoutParams params = (GridLayoutParams) child.getLayoutParams();
            int spanX = params.spanX;
            int spanY = params.spanY;
            // A span of n covers n cells and the n - 1 gaps between them, so two 195 cells with
            // spacing 10 give 400.
            int width = (this.cellWidth * spanX) + ((spanX - 1) * this.spacing);
            int height = (this.cellHeight * spanY) + ((spanY - 1) * this.spacing);
            int position = ((Integer) this.viewPositions.get(child)).intValue();
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            bottom = Math.max(bottom, getEndY(position, height));
        }
        // Height comes from the lowest child edge plus vertical padding, and the height spec is
        // not consulted.
        setMeasuredDimension(widthSize, this.mPaddingTop + bottom + this.mPaddingBottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int position = ((Integer) this.viewPositions.get(child)).intValue();
            // Padding is added here because getColumnLeft and getRowTop measure from the content
            // edge.
            int left = this.mPaddingLeft + getColumnLeft(position);
            int top = this.mPaddingTop + getRowTop(position);
            // Right and bottom use the sizes measured in onMeasure, which already cover the spans.
            child.layout(left, top, this.mPaddingLeft + getEndX(position, w), this.mPaddingTop + getEndY(position, h));
        }
    }
}
