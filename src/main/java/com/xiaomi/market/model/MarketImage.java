/*
 * Represents one remote image, keyed by its path, with a URL built from that path, an on-disk
 * cache file name, and an in-memory bitmap that can be reclaimed. Instances come from the shared
 * static ValueCache through getImage, so init must run before the first getImage call. Otherwise
 * manager is still null and getImage throws a NullPointerException. The URL rules, the cache name
 * and equality all depend on mPath alone. Thumbnail options and a transform listener can be
 * attached after construction.
 */
package com.xiaomi.market.model;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.market.util.CryptoUtils;

import java.io.File;
import java.lang.ref.SoftReference;

public class MarketImage {
    private static String downloadUrlPrefix = "http://files.example/mfc/download/";
    private static String thumbnailUrlPrefix = "http://files.example/mfc/thumbnail/";
    private static ValueCache manager;
    private SoftReference<Bitmap> bitmapRef;
    private ImageOptions thumbnailInfo;
    private BitmapTransform listener;

    private boolean isLoading = false;
    private String cacheName;
    private String mPath;

    MarketImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            mPath = path;
            // An empty or null path leaves both mPath and cacheName null. getCacheFile then
            // returns null, and the image equals no other image.
            cacheName = CryptoUtils.md5(mPath);
        }
    }

    public static void init() {
        if (manager == null) {
            manager = new ValueCache();
        }
    }

    public static void setDebugTag(String tag) {
    }

    public static void clearDebugTag(String tag) {
    }

    public static MarketImage getImage(String path) {
        return manager.getOrCreate(path);
    }

    public final String getPath() {
        return mPath;
    }

    /**
     * There are three cases. A path of "baiduurl-X" yields "X" unchanged. With no thumbnail info,
     * or an empty thumbnail path, the result is downloadUrlPrefix joined with the path. Otherwise
     * it is thumbnailUrlPrefix, then the thumbnail path, then the image path, joined in that
     * order.
     */
    public final String getUrl() {
        String thumbnailUrl;
        if (!TextUtils.isEmpty(mPath) && mPath.startsWith("baiduurl-")) {
            thumbnailUrl = mPath.substring("baiduurl-".length());
        } else if (thumbnailInfo == null) {
            thumbnailUrl = Connection.joinUrl(downloadUrlPrefix, mPath);
        } else {
            String sub = thumbnailInfo.getThumbnailPath();
            if (TextUtils.isEmpty(sub)) {
                thumbnailUrl = Connection.joinUrl(downloadUrlPrefix, mPath);
            } else {
                thumbnailUrl = Connection.joinUrl(Connection.joinUrl(thumbnailUrlPrefix, sub), mPath);
            }
        }
        return thumbnailUrl;
    }

    public final Bitmap getBitmap() {
        Bitmap bitmap = null;
        if (bitmapRef != null) {
            bitmap = bitmapRef.get();
        }
        return bitmap;
    }

    public final void setBitmap(Bitmap bitmap, long sizeInBytes) {
        // A null bitmap leaves the previous reference in place rather than clearing it.
        if (bitmap != null) {
            bitmapRef = new SoftReference(bitmap);
        }
    }

    public void setListener(BitmapTransform l) {
        listener = l;
    }

    public BitmapTransform getListener() {
        return listener;
    }

    public void setThumbnailInfo(ImageOptions d) {
        thumbnailInfo = d;
    }

    public final boolean hasBitmap() {
        // The soft reference can be cleared by the garbage collector under memory pressure, so
        // this can turn false without any call here.
        return bitmapRef != null && bitmapRef.get() != null;
    }

    public final File getCacheFile(File dir) {
        File file = null;
        if (!TextUtils.isEmpty(cacheName)) {
            file = new File(dir, cacheName);
        } else {
            Log.e("MarketImage", "Image has no cache name");
        }
        return file;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof MarketImage) || mPath == null) {
            return false;
        } else {
            return mPath.equals(((MarketImage) o).mPath);
        }
    }

    @Override
    public int hashCode() {
        return mPath == null ? 0 : mPath.hashCode();
    }
}
