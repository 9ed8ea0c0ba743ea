/*
 * Reloads one screenshot into its image switcher when clicked. The image address comes from
 * ImageFactory, sized by the detail view's maximum screenshot height, and the placeholder screen
 * drawable is passed to the loader as the fallback resource.
 */
package com.xiaomi.market.ui;

import android.view.View;
import android.widget.ImageSwitcher;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.ImageLoader;
import com.xiaomi.market.util.ImageFactory;

class ScreenshotClickListener implements View.OnClickListener {
	final AppDetailView detailView;
    final ImageSwitcher switcher;
    final String imageUrl;

    ScreenshotClickListener(AppDetailView detailView, ImageSwitcher switcher, String imageUrl) {
		this.detailView = detailView;
		this.switcher = switcher;
		this.imageUrl = imageUrl;
	}

    @Override
    public void onClick(View v) {
        ImageLoader.getInstance().loadImage(switcher, ImageFactory
                .getScreenshot(imageUrl, detailView.screenShotMaxHeight), R.drawable.place_holder_screen);
    }
}
