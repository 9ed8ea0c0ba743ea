/*
 * Describes one child animation: the animation, a type code and a delay in milliseconds.
 */
package com.xiaomi.market.widget;

import android.view.animation.Animation;

public class AnimationSpec {
    public Animation mAnimation;
    public int mType;
    public int delay;
}
