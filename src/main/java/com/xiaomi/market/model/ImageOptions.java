/*
 * Describes how a thumbnail should be sized and encoded, and renders that as a path fragment such
 * as jpeg/w200h100q80. Each static factory sets up one size mode, and getThumbnailPath returns
 * null unless isValid accepts the combination.
 */
package com.xiaomi.market.model;

public class ImageOptions
{
    /**
     * 0 is the long side, 1 width, 2 height, and 3 width and height. The default mode 0 with
     * longSide 0 makes a plain new instance invalid.
     */
    private int sizeMode;
    private int mMaxWidth = 0;
    private int mMaxHeight = 0;
    private int longSide = 0;
    /**
     * 0 renders as jpeg and 1 as png; any other value fails isValid.
     */
    private int format;
    /**
     * Always appended as the q part; nothing in this class changes it.
     */
    private int quality = 80;

    public ImageOptions()
    {
    }

    public static ImageOptions ofWidthHeight(int maxWidth, int maxHeight, int format)
    {
        ImageOptions imageoptions = new ImageOptions();
        imageoptions.mMaxWidth = maxWidth;
        imageoptions.mMaxHeight = maxHeight;
        imageoptions.sizeMode = 3;
        imageoptions.format = format;
        return imageoptions;
    }

    public static ImageOptions ofLongSide(int longSide, int format)
    {
        ImageOptions imageoptions = new ImageOptions();
        imageoptions.longSide = longSide;
        imageoptions.sizeMode = 0;
        imageoptions.format = format;
        return imageoptions;
    }

    public static ImageOptions ofWidth(int maxWidth, int format)
    {
        ImageOptions imageoptions = new ImageOptions();
        imageoptions.mMaxWidth = maxWidth;
        imageoptions.sizeMode = 1;
        imageoptions.format = format;
        return imageoptions;
    }

    String getThumbnailPath()
    {
        if (!isValid())
        {
            return null;
        }
        StringBuilder stringbuilder = new StringBuilder();
        if (format == 0)
        {
            stringbuilder.append("jpeg");
        } else
        if (format == 1)
        {
            stringbuilder.append("png");
        }
        stringbuilder.append("/");
        if (sizeMode == 0)
        {
            // Example: ofLongSide(480, 1) yields png/l480q80.
            stringbuilder.append((new StringBuilder()).append("l").append(longSide).toString());
        } else
        if (sizeMode == 1)
        {
            stringbuilder.append((new StringBuilder()).append("w").append(mMaxWidth).toString());
        } else
        if (sizeMode == 2)
        {
            stringbuilder.append((new StringBuilder()).append("h").append(mMaxHeight).toString());
        } else
        if (sizeMode == 3)
        {
            // Example: ofWidthHeight(200, 100, 0) yields jpeg/w200h100q80, with the width before
            // the height.
            stringbuilder.append((new StringBuilder()).append("w").append(mMaxWidth).toString());
            stringbuilder.append((new StringBuilder()).append("h").append(mMaxHeight).toString());
        }
        stringbuilder.append((new StringBuilder()).append("q").append(quality).toString());
        return stringbuilder.toString();
    }

    public boolean isValid()
    {

        // Each size mode needs its own dimension to be positive, and mode 3 needs both.
        if (format != 0 && format != 1)
        {
            return false;
        }
        boolean ok = false;
        if (sizeMode == 0 && longSide > 0) {
            ok = true;
        } else if (sizeMode == 1 && mMaxWidth > 0) {
            ok = true;
        } else if (sizeMode == 2 && mMaxHeight > 0) {
            ok = true;
        } else if (sizeMode == 3 && mMaxWidth > 0 && mMaxHeight > 0) {
            ok = true;
        } else {
            ok = false;
        }

        return ok;
    }
}
