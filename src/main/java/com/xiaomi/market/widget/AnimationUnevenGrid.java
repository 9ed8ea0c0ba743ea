/*
 * Adds staged child animations to the uneven grid. Loading items rebuilds the children, cancels
 * pending messages and queues one unresolved request for each child that implements
 * AnimationCallback. The handler sends each such request back to animateChild, which resolves a
 * spec, attaches a listener and reposts the request after the spec's delay for the child to run.
 * The animating flag gates every message, so onPause stops delivery and onResume reloads the last
 * items.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class AnimationUnevenGrid extends UnevenGridLayout {
    boolean animating;
    private boolean animateOnLayout;
    private AnimationHandler animationHandler;
    private ArrayList items;

    public AnimationUnevenGrid(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initialize();
    }

    public AnimationUnevenGrid(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize();
    }

    public AnimationUnevenGrid(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        this.animating = false;
        this.animateOnLayout = true;
    }

    @Override
    public void loadItems(ArrayList items) {
        this.items = items;
        this.animating = false;
        super.loadItems(items);
        // The handler is created on the first load, so onPause and onResume do nothing before
        // then.
        if (this.animationHandler == null) {
            this.animationHandler = new AnimationHandler(this);
        }
        // Drops requests from an earlier load so replaced children are not animated.
        this.animationHandler.removeMessages(0);
        if (this.animateOnLayout) {
            startChildAnimations();
            this.animating = true;
        }
    }

    public void onPause() {
        if (this.animationHandler != null) {
            this.animating = false;
            this.animationHandler.removeMessages(0);
        }
    }

    public void onResume() {
        if (this.animationHandler != null) {
            loadItems(this.items);
        }
    }

    private void startChildAnimations() {
        // Walks the children just rebuilt by the superclass, so only views from this load get
        // requests.
        for (int childIndex = 0; childIndex < getChildCount(); childIndex++) {
            View childView = getChildAt(childIndex);
            if (childView instanceof AnimationCallback) {
                AnimationRequest request = new AnimationRequest(this);
                request.callback = (AnimationCallback) childView;
                request.spec = null;
                Message msg = this.animationHandler.obtainMessage(0, request);
                msg.sendToTarget();
            }
        }
    }

    final void animateChild(AnimationCallback callback, AnimationSpec hintSpec) {
        AnimationSpec spec = callback.resolveSpec(hintSpec);
        // A null spec from the child means it is not animated and nothing is posted.
        if (spec != null) {
            spec.mAnimation.setAnimationListener(new GridAnimationListener(this, callback, spec));
            AnimationRequest request = new AnimationRequest(this);
            request.callback = callback;
            request.spec = spec;
            Message msg = this.animationHandler.obtainMessage(0, request);
            // The request comes back to AnimationHandler, which now calls runSpec because the spec
            // is set.
            this.animationHandler.sendMessageDelayed(msg, spec.delay);
        }
    }
}
