/*
 * A ListView that consumes touches landing in side margins beyond its own padding, so those
 * touches neither scroll nor click the list. The left margin defaults to the main_padding
 * dimension and the right margin to zero. setTouchPadding replaces both margins.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

import com.forfun.ericxiang.R;

public class PaddingListView extends ListView {
    private int mTouchPaddingLeft = 0;
    private int mTouchPaddingRight = 0;

    public PaddingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readPaddingResource();
    }

    public PaddingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readPaddingResource();
    }

    public PaddingListView(Context context) {
        super(context);
        readPaddingResource();
    }

    private void readPaddingResource() {
        try {
            this.mTouchPaddingLeft = mContext.getResources().getDimensionPixelSize(R.dimen.main_padding);
            this.mTouchPaddingRight = 0;
        } catch (Resources.NotFoundException e) {
            // If the dimension is missing, both margins stay at their initial zero.
            Log.e("MarketPaddingListView", "Resource main_padding not found");
        }
    }

    public void setTouchPadding(int left, int right) {
        this.mTouchPaddingLeft = left;
        this.mTouchPaddingRight = right;
    }

    private boolean isTouchInPadding(MotionEvent event) {
        // With view padding 10 on each side, touch padding 20 left and 0 right, and width 400, a
        // touch at x below 30 or above 390 counts as in the padding.
        return event.getX() < this.mPaddingLeft + this.mTouchPaddingLeft || event.getX() > (getWidth() - this.mPaddingRight) - this.mTouchPaddingRight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isTouchInPadding(ev)) {
            // Returning true consumes the event without passing it to ListView.
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
