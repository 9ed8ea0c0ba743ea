/*
 * A tab button with a title and a corner icon, both found by id once inflation finishes. showIcon
 * and hideIcon switch the icon's visibility. They play the appear or disappear animation only when
 * the visibility actually changes.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.forfun.ericxiang.R;

public class Tab extends RelativeLayout {
    private ImageView iconView;
    private TextView titleView;

    public Tab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setText, showIcon and hideIcon use these views, so they need inflation to have finished
        // first.
        this.titleView = (TextView) findViewById(R.id.text);
        this.iconView = (ImageView) findViewById(R.id.image);
    }

    public void setText(String text) {
        this.titleView.setText(text);
    }

    public void showIcon(int cornerIcon) {
        this.iconView.setImageResource(cornerIcon);
        // The appear animation plays only when a hidden icon is shown; repeat calls just swap the
        // image.
        if (this.iconView.getVisibility() == GONE) {
            this.iconView.setVisibility(VISIBLE);
            this.iconView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.appear));
        }
    }

    public void hideIcon() {
        // Only a visible icon is hidden and animated. An icon that is already gone, or one that is
        // INVISIBLE, is left as it is.
        if (this.iconView.getVisibility() == VISIBLE) {
            this.iconView.setVisibility(GONE);
            this.iconView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.disappear));
        }
    }
}
