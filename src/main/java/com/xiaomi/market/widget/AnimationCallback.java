/*
 * Lets a grid child choose its animation spec and then run it.
 */
package com.xiaomi.market.widget;

public interface AnimationCallback {
    AnimationSpec resolveSpec(AnimationSpec animationSpec);

    void runSpec(AnimationSpec animationSpec);
}
