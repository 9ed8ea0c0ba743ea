package com.xiaomi.market.util;

import android.content.Context;

import com.forfun.ericxiang.R;
import com.xiaomi.market.MarketApp;
import com.xiaomi.market.model.ImageOptions;
import com.xiaomi.market.model.MarketImage;

/**
 * init must run before the icon factory methods, otherwise they attach a null listener.
 */
public class ImageFactory {

	private static CustomIconMaker iconMaker;
	private static DefaultBitmapTransform screenshotTransform;

	public static void init(Context context) {
		iconMaker = new CustomIconMaker(context);
		screenshotTransform = new DefaultBitmapTransform();
	}

	public static MarketImage getImage(String url) {
		return MarketImage.getImage(url);

	}

	public static MarketImage getImageWithSize(String url, int width, int height) {
		MarketImage appModel = MarketImage.getImage(url);
		// A thumbnail size is set only when both dimensions are positive; otherwise the image
		// keeps its defaults.
		if (appModel != null && width > 0 && height > 0) {
			appModel.setThumbnailInfo(ImageOptions.ofWidthHeight(width, height, 0));
		}
		return appModel;
	}

	public static MarketImage getScreenshot(String url, int size) {
		MarketImage appModel = MarketImage.getImage(url);
		if (appModel != null) {
			appModel.setListener(screenshotTransform);
			if (size > 0) {
				appModel.setThumbnailInfo(ImageOptions.ofLongSide(size, 0));
			}
		}
		return appModel;
	}

	public static MarketImage getIcon(String url) {
		MarketImage appModel = MarketImage.getImage(url);
		if (appModel != null) {
			appModel.setListener(iconMaker);
			// Read from resources in pixels on each call; requires MarketApp.onCreate to have set
			// the context.
			int iconSize = MarketApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.icon_size);
			if (iconSize > 0) {
				appModel.setThumbnailInfo(ImageOptions.ofWidth(iconSize, 1));
			}
		}
		return appModel;
	}

}
