package com.xiaomi.market.util;

import android.content.Context;

import com.forfun.ericxiang.R;
import com.xiaomi.market.MarketApp;
import com.xiaomi.market.model.ImageOptions;
import com.xiaomi.market.model.MarketImage;

/**
 * initProviders must run before the icon factory methods, otherwise they attach a null listener.
 */
public class AppModelFactory {

	private static CustomIconMaker imageLoader;
	private static DefaultBitmapTransform defaultOptions;

	public static void initProviders(Context context) {
		imageLoader = new CustomIconMaker(context);
		defaultOptions = new DefaultBitmapTransform();
	}

	public static MarketImage getAppModel(String type) {
		return MarketImage.getImage(type);

	}

	public static MarketImage getAppModelWithSize(String url, int width, int height) {
		MarketImage appModel = MarketImage.getImage(url);
		// A thumbnail size is set only when both dimensions are positive; otherwise the image
		// keeps its defaults.
		if (appModel != null && width > 0 && height > 0) {
			appModel.setThumbnailInfo(ImageOptions.ofWidthHeight(width, height, 0));
		}
		return appModel;
	}

	public static MarketImage getAppModelWithIcon(String url, int size) {
		MarketImage appModel = MarketImage.getImage(url);
		if (appModel != null) {
			appModel.setListener(defaultOptions);
			if (size > 0) {
				appModel.setThumbnailInfo(ImageOptions.ofLongSide(size, 0));
			}
		}
		return appModel;
	}

	public static MarketImage getAppModelWithIconSize(String url) {
		MarketImage appModel = MarketImage.getImage(url);
		if (appModel != null) {
			appModel.setListener(imageLoader);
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
