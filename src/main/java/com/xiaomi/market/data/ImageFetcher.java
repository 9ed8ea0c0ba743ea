/*
 * Loads bitmaps for MarketImage objects from files in the app's cache directory, downloading a
 * missing file first. loadFromCache only reads what is already on disk, while fetchImage downloads
 * the file, lets the image's listener rewrite it, and then decodes it; both store a decoded bitmap
 * back on the image with the file's modification time. The cache file always comes from
 * image.getCacheFile(cacheDir), so download, rewrite and decode all act on the same file.
 */
package com.xiaomi.market.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.xiaomi.market.model.Connection;
import com.xiaomi.market.model.MarketImage;
import com.xiaomi.market.util.MarketUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFetcher {

    private final File cacheDir;

    public ImageFetcher(Context context) {
        cacheDir = context.getCacheDir();
        // Only a SecurityException from mkdirs is caught and logged; its boolean result is not
        // checked.
        if (!cacheDir.exists()) {
            // create the cache folder
            try {
                cacheDir.mkdirs();
            } catch (SecurityException e) {
                Log.e("MarketImageFetcher", "Error creating cache folder" + e.toString());
            }
        }
    }

    public Bitmap loadFromCache(MarketImage image) {
        if (image == null) {
            throw new IllegalArgumentException("image");
        }

        Bitmap bitmap = null;

        // A null cache file, a missing file or an undecodable file all give a null result.
        File cacheFile = image.getCacheFile(cacheDir);
        if (cacheFile != null && cacheFile.exists()) {
            if (MarketUtils.DEBUG) {
                Log.d("MarketImageFetcher", "image exists in cache : " + image.getPath());
            }
            bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
            if (bitmap != null) {
                image.setBitmap(bitmap, cacheFile.lastModified());
            } else {
                // An undecodable file is deleted so a later fetchImage downloads it again instead
                // of meeting the same file.
                cacheFile.delete();
            }
        }
        return bitmap;
    }

    public Bitmap fetchImage(MarketImage image) {
        if (image == null) {
            throw new IllegalArgumentException("image");
        }

        Bitmap bitmap = null;
        File cacheFile = image.getCacheFile(cacheDir);
        if (cacheFile != null) {
            // The listener transform runs only on a freshly downloaded file; a file already in
            // cache is decoded as is.
            if (!cacheFile.exists()) {
                if (MarketUtils.DEBUG) {
                    Log.d("MarketImageFetcher", "download image : " + image.getPath());
                }
                downloadImage(image);
                processImage(image);
            } else {
                if (MarketUtils.DEBUG) {
                    Log.d("MarketImageFetcher", "image exists in cache : " + image.getPath());
                }
            }

            // Existence is checked again because the download may have written nothing or
            // processImage may have deleted a file it could not rewrite; then null is returned,
            // and unlike loadFromCache an undecodable file here is kept.
            if (cacheFile.exists()) {
                bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                if (bitmap != null) {
                    image.setBitmap(bitmap, cacheFile.lastModified());
                }
            }
        }

        return bitmap;
    }

    /**
     * Sends a plain GET with no extra params, id or session and writes the response into the cache
     * file; file and security errors are only logged, leaving fetchImage to find no file.
     */
    private void downloadImage(MarketImage image) {
        String imageUrl = image.getUrl();
        File dst = image.getCacheFile(cacheDir);
        try {
            Connection conn = new Connection(imageUrl);
            conn.setNeedParams(false);
            conn.setUseGet(true);
            conn.setNeedId(false);
            conn.setNeedSession(false);
            conn.requestFile(dst);
        } catch (FileNotFoundException e) {
            Log.e("MarketImageFetcher", "Error downloading image: " + e.toString());
        } catch (SecurityException e) {
            Log.e("MarketImageFetcher", "Error downloading image: " + e.toString());
        }
    }

    /**
     * Decodes the downloaded file and, when the listener returns a different bitmap, overwrites
     * the file with it as a full-quality PNG.
     */
    private void processImage(MarketImage image) {
        File imageFile = image.getCacheFile(cacheDir);
        if (imageFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            if (bitmap != null) {
                Bitmap newBitmap = (image.getListener() != null ? image.getListener().transform(bitmap) : null);
                // A null or identical result means no transform, so the file stays untouched and
                // only the decoded bitmap is freed.
                if (newBitmap != null && bitmap != newBitmap) {
                    boolean saveResult = false;

                    BufferedOutputStream baf = null;
                    try {
                        baf = new BufferedOutputStream(new FileOutputStream(imageFile));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    if (baf != null) {
                        // compress reports whether encoding succeeded; a failed flush also counts
                        // as a failed save.
                        saveResult = newBitmap.compress(Bitmap.CompressFormat.PNG, 100, baf);
                        try {
                            baf.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                            saveResult = false;
                        } finally {
                            try {
                                baf.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A file that could not be rewritten is deleted, so fetchImage then finds no
                    // file and returns null.
                    if (!saveResult) {
                        Log.e("MarketImageFetcher", "processImage error, remove the image");
                        imageFile.delete();
                    }

                    // Both bitmaps are freed here because fetchImage decodes the file again
                    // afterwards; neither is handed to the image.
                    bitmap.recycle();
                    newBitmap.recycle();
                } else {
                    bitmap.recycle();
                }
            }
        }
    }
}
