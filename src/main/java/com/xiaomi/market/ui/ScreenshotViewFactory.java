/*
 * Supplies the screenshot switcher with centered, wrap-content ImageViews whose height is capped
 * at the detail view's screenShotMaxHeight.
 */
package com.xiaomi.market.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

class ScreenshotViewFactory implements ViewSwitcher.ViewFactory {
    final AppDetailView appDetailView;

    ScreenshotViewFactory(AppDetailView appDetailView) {
        this.appDetailView = appDetailView;
    }

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(appDetailView.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        imageView.setMaxHeight(appDetailView.screenShotMaxHeight);
        // Adjusting bounds keeps the aspect ratio when the max height shrinks a screenshot.
        imageView.setAdjustViewBounds(true);
        return imageView;
    }
}
