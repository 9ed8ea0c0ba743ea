package com.xiaomi.market.widget;

import android.view.ScaleGestureDetector;

class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    final ScaleableView zoomView;

    ScaleListener(ScaleableView scaleableView) {
        this.zoomView = scaleableView;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // A scale only begins from the rest state.
        return this.zoomView.touchState == ScaleableView.TOUCH_STATE_REST;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        this.zoomView.onScaleFinished();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = detector.getScaleFactor();
        // Leaves the rest state for scaling once the gesture runs past 200 ms or scales more than 5%
        // either way (1.0526316 = 1/0.95).
        if (this.zoomView.touchState == ScaleableView.TOUCH_STATE_REST && (detector.getTimeDelta() > 200.0f || scale < 0.95f || scale > 1.0526316f)) {
            this.zoomView.setTouchState(null, ScaleableView.TOUCH_STATE_SCALING);
        }
        if (scale < 0.9f) {
            this.zoomView.scaleDown(detector);
            return true;
        } else if (scale <= 1.2f) {
            return false;
        } else {
            this.zoomView.scaleUp(detector);
            return true;
        }
    }
}
