/*
 * Single-method contract that maps an input bitmap to a returned bitmap.
 */
package com.xiaomi.market.model;

import android.graphics.Bitmap;

public interface BitmapTransform {

    public Bitmap transform(Bitmap bitmap);
}
