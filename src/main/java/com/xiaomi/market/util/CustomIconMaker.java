/*
 * Builds a uniform tinted icon from any source bitmap. transform scales the source to fit the
 * inner icon size, combines its alpha with a mask drawable and averages its colors. That average
 * is moved into a narrow band of hues, darkened and desaturated, and then used to tint a
 * background drawable. The masked icon is drawn centered over the background, and the result gets
 * rounded corners. The mask and background are kept behind soft references, while the size fields
 * are static and set by each constructor.
 */
package com.xiaomi.market.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.forfun.ericxiang.R;
import com.xiaomi.market.model.BitmapTransform;

import java.lang.ref.SoftReference;
import java.util.HashMap;

class CustomIconMaker implements BitmapTransform {
    private static int innerIconHeight;
    private static int innerIconWidth;
    /**
     * Maps a drawable resource id to a SoftReference of its decoded bitmap, so the collector may
     * reclaim it and getCachedBitmap will then decode it again.
     */
    private HashMap bitmapCache;
    private Context mContext;
    private static int sCustomizedIconHeight;
    private static int sCustomizedIconWidth;

    /**
     * Icons are square, with each height copying its width from the icon_inner_size and icon_size
     * dimensions; since the fields are static, the latest constructor sets them for every
     * instance.
     */
    public CustomIconMaker(Context context) {
        this.bitmapCache = new HashMap();
        this.mContext = context;
        innerIconWidth = this.mContext.getResources().getDimensionPixelSize(R.dimen.icon_inner_size);
        innerIconHeight = innerIconWidth;
        sCustomizedIconWidth = this.mContext.getResources().getDimensionPixelSize(R.dimen.icon_size);
        sCustomizedIconHeight = sCustomizedIconWidth;
    }

    private Bitmap getCachedBitmap(int resId) {
        SoftReference softReference = (SoftReference) this.bitmapCache.get(Integer.valueOf(resId));
        Bitmap bitmap = softReference != null ? (Bitmap) softReference.get() : null;
        if (bitmap != null) {
            return bitmap;
        }
        bitmap = BitmapFactory.decodeResource(this.mContext.getResources(), resId);
        this.bitmapCache.put(Integer.valueOf(resId), new SoftReference(bitmap));
        return bitmap;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        return generateIcon(bitmap);
    }

    private Bitmap generateIcon(Bitmap bitmap) {
        Bitmap scaleToFill = scaleToFill(bitmap);
        // The caller's bitmap is always consumed: it is recycled here when scaling made a copy, or
        // by the recycle below when the same object came back.
        if (scaleToFill != bitmap) {
            bitmap.recycle();
        }
        int width = scaleToFill.getWidth();
        int height = scaleToFill.getHeight();
        int[] pixels = new int[(width * height)];
        scaleToFill.getPixels(pixels, 0, width, 0, 0, width, height);
        scaleToFill.recycle();
        applyMask(width, height, pixels);
        // average color of all non-black pixels
        int[] channelSum = new int[]{0, 0, 0};
        int count = 0;
        // Only pixels whose RGB part is non-zero count, whatever their alpha; pure red and pure
        // blue average to (127, 0, 127).
        for (int index = (width * height) - 1; index >= 0; index--) {
            int color = pixels[index] & 16777215;
            if (color > 0) {
                int[] channels = toRgbChannels(color);
                channelSum[0] = channelSum[0] + channels[0];
                channelSum[1] = channelSum[1] + channels[1];
                channelSum[2] = channels[2] + channelSum[2];
                count++;
            }
        }
        // With no counted pixels the sums stay zero, so the average is black, its saturation is 0
        // and the tint becomes 0, which leaves only the background's alpha.
        if (count > 0) {
            channelSum[0] = channelSum[0] / count;
            channelSum[1] = channelSum[1] / count;
            channelSum[2] = channelSum[2] / count;
        }
        int averageColor = packRgb(channelSum);
        int tintColor;
        if (getSaturation(averageColor) < 0.02d) {
            tintColor = 0;
        } else {
            // map the hue into the allowed hue ranges
            int[][] hueRanges = new int[][]{new int[]{100, 110}, new int[]{190, 275}};
            // The hue is squeezed onto the bands' combined 95 degrees and walked band by band: 180
            // scales to 47.5, passes the first band's 10 leaving 37.5, and lands at 227.5.
            int totalRange = 0;
            for (int i = 0; i < hueRanges.length; i++) {
                totalRange += hueRanges[i][1] - hueRanges[i][0];
            }
            float hue = (getHue(averageColor) * ((float) totalRange)) / 360.0f;
            for (int i = 0; i < hueRanges.length; i++) {
                int rangeLength = hueRanges[i][1] - hueRanges[i][0];
                if (!(hue > ((float) rangeLength))) {
                    hue += (float) hueRanges[i][0];
                    break;
                }
                hue -= (float) rangeLength;
            }
            // Brightness is set first because scaleSaturation keeps the largest channel unchanged,
            // so the 0.6 brightness survives the saturation step.
            tintColor = scaleSaturation(scaleBrightness(rotateHue(averageColor, hue), 0.6f), 0.4f);
        }
        int[] tint = toRgbChannels(tintColor);
        Bitmap iconBitmap = Bitmap.createBitmap(sCustomizedIconWidth, sCustomizedIconHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(iconBitmap);
        Bitmap cachedBitmap = getCachedBitmap(R.drawable.icon_background);
        if (cachedBitmap != null) {
            int backgroundWidth = cachedBitmap.getWidth();
            int backgroundHeight = cachedBitmap.getHeight();
            int[] backgroundPixels = new int[(backgroundWidth * backgroundHeight)];
            cachedBitmap.getPixels(backgroundPixels, 0, backgroundWidth, 0, 0, backgroundWidth, backgroundHeight);
            // tint each color channel of the background, keeping its alpha
            for (int index = (backgroundWidth * backgroundHeight) - 1; index >= 0; index--) {
                int pixel = backgroundPixels[index];
                // Each channel is multiplied by its tint and shifted right 8 bits, so 200 with
                // tint 153 gives 119; the red product may exceed Integer.MAX_VALUE but stays under
                // 2^32, so the unsigned shift stays correct.
                int tinted = (pixel & -16777216)
                        | ((((pixel & 16711680) * tint[0]) >>> 8) & 16711680)
                        | ((((pixel & 65280) * tint[1]) >>> 8) & 65280);
                backgroundPixels[index] = ((((pixel & 255) * tint[2]) >>> 8) & 255) | tinted;
            }
            canvas.drawBitmap(backgroundPixels, 0, backgroundWidth, 0, 0, backgroundWidth, backgroundHeight, true, null);
        }
        canvas.drawBitmap(pixels, 0, width, (sCustomizedIconWidth - width) / 2, (sCustomizedIconHeight - height) / 2, width, height, true, null);
        // makeRoundImage draws into a new bitmap, which is why the canvas bitmap can be recycled
        // right after.
        Bitmap makeRoundImage = MarketUtils.makeRoundImage(iconBitmap, 4, 4);
        iconBitmap.recycle();
        return makeRoundImage;
    }

    /**
     * Uses the smaller inner/actual ratio so the result fits the inner box; a 100x50 source with
     * inner size 40 becomes 40x20.
     */
    private Bitmap scaleToFill(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int scaledWidth;
        int scaledHeight;
        if ((1.0d * ((double) innerIconWidth)) / ((double) width) < (1.0d * ((double) innerIconHeight)) / ((double) height)) {
            scaledWidth = innerIconWidth;
            scaledHeight = (height * innerIconWidth) / width;
        } else {
            scaledWidth = (width * innerIconHeight) / height;
            scaledHeight = innerIconHeight;
        }
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }

    private void applyMask(int width, int height, int[] pixels) {
        Bitmap cachedBitmap = getCachedBitmap(R.drawable.icon_mask);
        // The mask is skipped when it fails to decode or is smaller than the icon in either
        // dimension.
        if (cachedBitmap != null) {
            int maskWidth = cachedBitmap.getWidth();
            int maskHeight = cachedBitmap.getHeight();
            if (maskWidth >= width && maskHeight >= height) {
                int[] maskPixels = new int[(maskWidth * maskHeight)];
                // Only the centered width-by-height window is read, with stride width, so
                // maskPixels lines up index for index with pixels.
                cachedBitmap.getPixels(maskPixels, 0, width, (maskWidth - width) / 2, (maskHeight - height) / 2, width, height);
                // multiply each pixel's alpha by the mask's alpha
                for (int index = (width * height) - 1; index >= 0; index--) {
                    pixels[index] &= 16777215 + (((pixels[index] >>> 24) * (maskPixels[index] >>> 24) / 255) << 24);
                }
            }
        }
    }

    private int[] toRgbChannels(int color) {
        return new int[]{(16711680 & color) >> 16, (65280 & color) >> 8, 255 & color};
    }

    private int packRgb(int[] channels) {
        // Packs with alpha 0 and no clamping, so each channel must stay within 0 to 255.
        return (((channels[0] << 8) + channels[1]) << 8) + channels[2];
    }

    /**
     * Brightness here is the largest channel over 255, and all channels are scaled by target over
     * current, so (100, 50, 0) at 0.6 becomes about (153, 76, 0). Black is returned unchanged to
     * avoid dividing by zero.
     */
    private int scaleBrightness(int color, float brightness) {
        int[] channels = toRgbChannels(color);
        int max = Math.max(channels[0], Math.max(channels[1], channels[2]));
        if (max == 0) {
            return color;
        }
        float currentBrightness = (((float) max) * 1.0f) / 255.0f;
        channels[0] = (int) ((((float) channels[0]) * brightness) / currentBrightness);
        channels[1] = (int) ((((float) channels[1]) * brightness) / currentBrightness);
        channels[2] = (int) ((((float) channels[2]) * brightness) / currentBrightness);
        return packRgb(channels);
    }

    private float getSaturation(int color) {
        int[] channels = toRgbChannels(color);
        int min = Math.min(channels[0], Math.min(channels[1], channels[2]));
        int max = Math.max(channels[0], Math.max(channels[1], channels[2]));
        return max != 0 && max != min ? (((float) (max - min)) * 1.0f) / ((float) max) : 0f;
    }

    /**
     * Keeps the largest channel and scales each channel's distance below it by target over
     * current, so (153, 76, 0) at 0.4 gives about (153, 122, 91); black and gray are returned
     * unchanged.
     */
    private int scaleSaturation(int color, float saturation) {
        int[] channels = toRgbChannels(color);
        int min = Math.min(channels[0], Math.min(channels[1], channels[2]));
        int max = Math.max(channels[0], Math.max(channels[1], channels[2]));
        if (max == 0) {
            return color;
        }
        if (max == min) {
            return color;
        }
        float currentSaturation = (((float) (max - min)) * 1.0f) / ((float) max);
        channels[0] = (int) (((float) max) - ((((float) (max - channels[0])) * saturation) / currentSaturation));
        channels[1] = (int) (((float) max) - ((((float) (max - channels[1])) * saturation) / currentSaturation));
        channels[2] = (int) (((float) max) - ((((float) (max - channels[2])) * saturation) / currentSaturation));
        return packRgb(channels);
    }

    /**
     * Gives 0 for gray or black, otherwise a value above 0 up to 360: green gives 120, blue 240,
     * and pure red 360 rather than 0.
     */
    private float getHue(int color) {
        int[] channels = toRgbChannels(color);
        int min = Math.min(channels[0], Math.min(channels[1], channels[2]));
        int max = Math.max(channels[0], Math.max(channels[1], channels[2]));
        int range = max - min;
        if (range == 0) {
            return 0.0f;
        }
        int minIndex = 0;
        while (minIndex < 2 && min != channels[minIndex]) {
            minIndex++;
        }
        float hue = (float) ((minIndex + 1) % 3 * 120);
        hue = ((((float) (channels[(minIndex + 2) % 3] - min)) * 60.0f) / ((float) range)) + hue;
        return ((((float) (max - channels[(minIndex + 1) % 3])) * 60.0f) / ((float) range)) + hue;
    }

    /**
     * Keeps the min and max channels and rebuilds the layout for the new hue: 227.5 with min 0 and
     * max 200 gives about (0, 41, 200), and exactly 360 wraps to the same layout as 0.
     */
    private int rotateHue(int color, float hue) {
        int[] channels = toRgbChannels(color);
        int min = Math.min(channels[0], Math.min(channels[1], channels[2]));
        int max = Math.max(channels[0], Math.max(channels[1], channels[2]));
        int range = max - min;
        if (range == 0) {
            return color;
        }
        while (hue < 0.0f) {
            hue += 360.0f;
        }
        while (hue > 360.0f) {
            hue -= 360.0f;
        }
        int sector = (int) Math.floor((double) (hue / 120.0f));
        hue -= (float) (sector * 120);
        sector += 2;
        channels[sector % 3] = min;
        channels[(sector % 3 + 2) % 3] = (int) (min + ((((float) range) * Math.min(hue, 60.0f)) / 60.0f));
        channels[(sector % 3 + 1) % 3] = (int) (((float) max) - ((Math.max(0.0f, hue - 60.0f) * ((float) range)) / 60.0f));
        return packRgb(channels);
    }
}
