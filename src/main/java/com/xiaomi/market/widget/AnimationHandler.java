/*
 * Delivers queued animation requests for an AnimationUnevenGrid. A message with code 0 is acted on
 * only while the grid's animating flag is set. A request that carries a spec is run by its
 * callback. One without a spec goes back to the grid, which resolves the spec first.
 */
package com.xiaomi.market.widget;

import android.os.Handler;
import android.os.Message;

class AnimationHandler extends Handler {
    final AnimationUnevenGrid grid;

    AnimationHandler(AnimationUnevenGrid grid) {
        this.grid = grid;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && this.grid.animating) {
            AnimationRequest request = (AnimationRequest) msg.obj;
            if (request.callback != null) {
                if (request.spec != null) {
                    request.callback.runSpec(request.spec);
                } else {
                    this.grid.animateChild(request.callback, null);
                }
            }
        }
    }
}
