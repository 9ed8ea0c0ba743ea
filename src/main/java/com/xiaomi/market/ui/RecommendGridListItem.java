/*
 * Recommendation card that runs a repeating slide animation through AnimationCallback. resolveSpec
 * chooses the next step from the previous one, and runSpec applies it to imageSwitcher, first
 * filling the name and developer fields for an upward slide.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.widget.AnimationCallback;
import com.xiaomi.market.widget.AnimationSpec;

import java.util.Random;

/**
 * Recommendation card that slides its image up by the preview's height and back, so the preview
 * under it shows a random app each time the image lifts.
 */
public class RecommendGridListItem extends RecommendItemView implements
        AnimationCallback {
    private View.OnClickListener clickListener = new RecommendListClickListener(this);
    private ViewGroup previewContainer;
    private TextView developerView;
    private TextView nameView;
    /**
     * Shared by the delay choice and the pick of the previewed app.
     */
    private Random random;

    public RecommendGridListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(clickListener);
        random = new Random();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        previewContainer = (ViewGroup) findViewById(R.id.preview);
        developerView = (TextView) findViewById(R.id.developer);
        nameView = (TextView) findViewById(R.id.name);
    }

    @Override
    public AnimationSpec resolveSpec(AnimationSpec previousSpec) {
        PreviewSlideSpec spec = null;
        // Without recommendInfo, or with no children, no spec is built and null is returned.
        if ((this.recommendInfo != null)
                && (!this.recommendInfo.children.isEmpty())) {
            spec = new PreviewSlideSpec(this);
            if (previousSpec == null) {
                // Steps alternate: the first spec is a slide up after 5000 to 19999 ms, a slide up
                // is followed by a slide down after 3000 ms, and a slide down by another slide up
                // after 5000 to 29999 ms.
                spec.delay = (5000 + this.random
                        .nextInt(15000));
                spec.mType = 0;
            } else if (previousSpec.mType == 0) {
                spec.delay = 3000;
                spec.mType = 1;
            } else {
                spec.delay = (5000 + this.random
                        .nextInt(25000));
                spec.mType = 0;
            }
            if (this.previewContainer.getMeasuredHeight() == 0)
                this.previewContainer.measure(0, 0);
            int fromY = 0;
            int toY = 0;
            if (spec.mType == 0) {
                fromY = 0;
                toY = -this.previewContainer.getMeasuredHeight();
            } else {
                fromY = -this.previewContainer.getMeasuredHeight();
                toY = 0;
            }
            // fromY and toY keep the start and end offsets of this animation.
            spec.fromY = fromY;
            spec.toY = toY;
            TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
            animation.setDuration(500);
            // Fill-after keeps the image at its end offset between steps, so a slide down starts
            // from where the slide up left it.
            animation.setFillAfter(true);
            animation.setInterpolator(new RecommendInterpolator(this));
            spec.mAnimation = animation;
        }
        return spec;
    }

    @Override
    public void runSpec(AnimationSpec spec) {
        if (spec.mType == 0) {
            // nextInt needs a positive size, which resolveSpec checked when it built this spec.
            int index = this.random.nextInt(this.recommendInfo.children.size());
            AppInfo info = (AppInfo) this.recommendInfo.children.get(index);
            developerView.setText(info.developer);
            nameView.setText(info.displayName);
        }
        imageSwitcher.startAnimation(spec.mAnimation);
    }
}
