package com.xiaomi.market.util;

import android.graphics.Bitmap;

import com.xiaomi.market.model.BitmapTransform;

/**
 * The transform for screenshots: the bitmap is kept as it was loaded.
 */
public class DefaultBitmapTransform implements BitmapTransform {

    @Override
    public Bitmap transform(Bitmap bitmap) {
        return bitmap;
    }
}
