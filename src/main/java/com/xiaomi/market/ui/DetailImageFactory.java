/*
 * Supplies child views for a ViewSwitcher: each call to makeView creates a new ImageView that
 * fills the switcher. It uses FrameLayout params because ViewSwitcher is a FrameLayout.
 */
package com.xiaomi.market.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

class DetailImageFactory implements ViewSwitcher.ViewFactory {
    final AppDetailActivity activity;

    DetailImageFactory(AppDetailActivity adActivity) {
        activity = adActivity;
    }

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return imageView;
    }
}
