/*
 * Holds one queued message's child callback and spec; a null spec means not yet resolved.
 */
package com.xiaomi.market.widget;

class AnimationRequest {
    AnimationCallback callback;
    final AnimationUnevenGrid grid;
    AnimationSpec spec;

    AnimationRequest(AnimationUnevenGrid grid) {
        this.grid = grid;
    }
}
