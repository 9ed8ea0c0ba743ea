/*
 * Scrolls the enclosing ScrollView of a ScrollableScreenView vertically over 500 ms between two
 * offsets, keeping the horizontal scroll unchanged.
 */
package com.xiaomi.market.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ScrollAnimation extends Animation {
    private int endScroll = 0;
    private int startScroll = 0;
    final ScrollableScreenView screen;

    public ScrollAnimation(ScrollableScreenView screenView, int startY, int endY) {
        this.screen = screenView;
        this.startScroll = startY;
        this.endScroll = endY;
        setDuration(500);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Each frame is start plus (end minus start) times the interpolated time; e.g. from 100 to
        // 300 at 0.5 it scrolls to 200.
        this.screen.scrollParent.scrollTo(this.screen.scrollParent.getScrollX(), ((int) ((this.endScroll - this.startScroll) * interpolatedTime)) + this.startScroll);
    }
}
