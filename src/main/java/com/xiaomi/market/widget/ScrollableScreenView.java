/*
 * A ScaleableView that keeps itself in sight inside its nearest ScrollView ancestor. On attach it
 * walks up the parent chain, remembers the first ScrollView and calls setScrollDuration(100). Each
 * time the content changes, it works out its own top in the ScrollView's content. If part of it
 * lies outside the viewport, it starts a ScrollAnimation to a new offset.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

public class ScrollableScreenView extends ScaleableView {
    ScrollView scrollParent;

    public ScrollableScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollableScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableScreenView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        // If no ancestor is a ScrollView, scrollParent stays null and updateScrollPosition does
        // nothing.
        while (parent != null) {
            if (parent instanceof ScrollView) {
                this.scrollParent = (ScrollView) parent;
                setScrollDuration(100);
                return;
            }
            parent = parent.getParent();
        }
    }

    @Override
    protected void onContentChanged(int currentScreen, int screenCount, boolean fromUser) {
        super.onContentChanged(currentScreen, screenCount, fromUser);
        updateScrollPosition();
    }

    // Scrolls the enclosing ScrollView so that this view is brought into sight.
    private void updateScrollPosition() {
        if (this.scrollParent != null) {
            int y = getTop();
            ViewParent parent = getParent();
            // Sums the tops of the parents in between, so y is measured in the ScrollView's
            // content. A parent that is not a ViewGroup ends the walk with parent null, and then
            // no scroll happens.
            while (parent != null && parent != this.scrollParent) {
                if (parent instanceof ViewGroup) {
                    y += ((ViewGroup) parent).getTop();
                    parent = parent.getParent();
                    continue;
                }
                parent = null;
            }
            int bottom = y + getHeight();
            int scrollTop = this.scrollParent.getScrollY();
            int scrollBottom = this.scrollParent.getHeight() + this.scrollParent.getScrollY();
            if (parent == this.scrollParent) {
                int newScroll = -1;
                // When the viewport is taller than this view, the view is brought fully in. E.g.
                // with y 500, height 200 and a viewport of 0 to 400, the new scroll is 0 + 700 -
                // 400 = 300.
                if (this.scrollParent.getHeight() > getHeight()) {
                    if (scrollTop > y) {
                        newScroll = y;
                    } else if (scrollBottom < bottom) {
                        newScroll = (scrollTop + bottom) - scrollBottom;
                    }
                } else if (scrollBottom > bottom) {
                    newScroll = scrollTop - (scrollBottom - bottom);
                } else if (scrollTop < y) {
                    newScroll = y;
                }
                // -1 means no change, and any other negative result is likewise skipped.
                if (newScroll >= 0) {
                    this.scrollParent.startAnimation(new ScrollAnimation(this, this.scrollParent.getScrollY(), newScroll));
                }
            }
        }
    }
}
