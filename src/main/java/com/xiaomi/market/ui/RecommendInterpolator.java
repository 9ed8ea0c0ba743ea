/*
 * Animation interpolator that maps progress from 0 to 1 onto an S-shaped curve from 0 to 1.
 */
package com.xiaomi.market.ui;

import android.view.animation.Interpolator;

class RecommendInterpolator implements Interpolator {
    final RecommendGridListItem item;
    RecommendInterpolator(RecommendGridListItem item) {
        this.item = item;
    }

    // Quadratic ease-in for the first half, ease-out for the second
    @Override
    public float getInterpolation(float input) {
        // The two halves meet at 0.5: input 0.25 gives 0.125, 0.5 gives 0.5 from either formula,
        // 0.75 gives 3 - 1.125 - 1 = 0.875, and 1 gives 1.
        if (input <= 0.5D) {
            return input * input * 2.0F;
        } else {
            return 4.0F * input - 2.0F * input * input - 1.0F;
        }
    }
}
