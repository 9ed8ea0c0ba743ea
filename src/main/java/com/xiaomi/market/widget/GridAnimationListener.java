/*
 * Relays the end of an animation to AnimationUnevenGrid.animateChild with the from and to states
 * captured at construction; start and repeat events are ignored.
 */
package com.xiaomi.market.widget;

import android.view.animation.Animation;

/**
 * Animation listener that hands both states back to the grid when the
 * animation ends.
 */
class GridAnimationListener implements Animation.AnimationListener {
    final AnimationUnevenGrid grid;

    /**
     * Both states are fixed when the listener is built, so one listener serves one transition.
     */
    private AnimationCallback fromState;
    private AnimationSpec toState;

    public GridAnimationListener(AnimationUnevenGrid grid,
            AnimationCallback fromState, AnimationSpec toState) {
        this.grid = grid;
        this.fromState = fromState;
        this.toState = toState;
    }

    public void onAnimationEnd(Animation animation) {
        grid.animateChild(fromState, toState);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
