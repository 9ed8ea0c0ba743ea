/*
 * An interpolator whose curve depends on a tension derived from the ScaleableView's base tension
 * and bounds. A negative tension selects a decelerate curve with factor 1.7. Any other tension
 * uses the cubic form of Android's OvershootInterpolator, which runs from 0 at input 0 to 1 at
 * input 1.
 */
package com.xiaomi.market.widget;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

class ScrollInterpolator implements Interpolator {
    final ScaleableView zoomView;
    private DecelerateInterpolator decelerate;
    float tension;

    public ScrollInterpolator(ScaleableView zoomView) {
        this.zoomView = zoomView;
        this.decelerate = new DecelerateInterpolator(1.7f);
        this.tension = zoomView.baseTension;
    }

    public void updateTension(int velocity, int target) {
        // A positive velocity divides the base tension, so faster flings get less overshoot.
        this.tension = velocity > 0 ? zoomView.baseTension / velocity : zoomView.baseTension;
        if (this.tension > 0.0f) {
            // At or below the lower bound the tension becomes -1 and the decelerate curve is used.
            // Above it, the tension moves linearly from 1 toward the velocity-scaled value, which
            // it reaches at the upper bound.
            this.tension = target > zoomView.tensionLowerBound
                    ? (target - zoomView.tensionLowerBound) / (zoomView.tensionUpperBound - zoomView.tensionLowerBound) * (this.tension - 1.0f) + 1.0f
                    : -1.0f;
        }
    }

    public void reset() {
        // Zero tension makes the cubic t^3+1 curve, with no overshoot.
        this.tension = 0.0f;
    }

    @Override
    public float getInterpolation(float input) {
        if (this.tension < 0.0f) {
            return this.decelerate.getInterpolation(input);
        }
        float t = input - 1.0f;
        return (((this.tension + 1.0f) * t) + this.tension) * (t * t) + 1.0f;
    }
}
