package com.xiaomi.market.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

/**
 * Supplies the image views a ViewSwitcher swaps between; makeView is called for each child it
 * needs.
 */
class ImageSwitcherViewFactory implements ViewSwitcher.ViewFactory {

	final RecommendItemView itemView;
	
	ImageSwitcherViewFactory(RecommendItemView itemView)
	{
		this.itemView = itemView;
	}
	
       @Override
       public View makeView() {
           // create the image view
           ImageView imageView = new ImageView(this.itemView.mContext);

           // set the layout options to fill parent
           FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                   FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
           // FrameLayout params are used because ViewSwitcher is a FrameLayout and lays its
           // children out with them.
           imageView.setLayoutParams(layoutParams);

           // scale the image to fill the view, cropping the excess
           imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

           // return the view
           return imageView;
       }
}
