/*
 * Shows MarketImage bitmaps in ImageSwitcher views, with a placeholder resource until a bitmap is
 * ready. loadImage first tries the image's bitmap or its cache file on the calling thread;
 * otherwise it records the switcher-to-image pairing in switcherImages, adds the image to
 * pendingImages and hands an ImageLoadTask to a five-thread pool. loadingImages keeps one load per
 * image in flight, and each switcher's tag records the image it is currently meant to show. init
 * creates the single instance and getInstance returns it, or null before init.
 */
package com.xiaomi.market.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.xiaomi.market.model.MarketImage;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private static ImageLoader instance;

    ImageFetcher fetcher;
    private Context mContext;

    /**
     * Images queued for the background task to fetch, guarded by synchronizing on the set itself.
     */
    final HashSet pendingImages = new HashSet();
    /**
     * Images with a load underway; a second loadImage call for one of these only shows the
     * placeholder and registers its switcher.
     */
    final HashSet loadingImages = new HashSet();
    /**
     * Latest image requested for each switcher; a later request for the same switcher replaces the
     * earlier entry.
     */
    final ConcurrentHashMap switcherImages = new ConcurrentHashMap();
    /**
     * Bound to the thread that constructs the loader, which is where its posted work runs.
     */
    final Handler handler = new Handler();

    private ExecutorService executor;

    private ImageLoader(Context context) {
        mContext = context;
        this.fetcher = new ImageFetcher(context);
        this.executor = Executors.newFixedThreadPool(5);
    }

    /**
     * Only the first call creates the instance; later calls ignore their context.
     */
    public static void init(Context context) {
        if(instance == null) {
            instance = new ImageLoader(context);
        }
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public void showDrawable(ImageSwitcher imageSwitcher, Drawable drawable) {
        if(imageSwitcher == null) {
            return;
        } else {
            // Clearing the tag under the switcher's lock records that no image is expected for
            // this switcher any more.
            synchronized(imageSwitcher) {
                imageSwitcher.setTag((Object)null);
                this.showDrawableBackground(imageSwitcher, drawable);
            }
        }
    }

    public void showResource(ImageSwitcher imageSwitcher, int resId) {
        if(imageSwitcher == null) {
            return;
        } else {
            synchronized(imageSwitcher) {
                imageSwitcher.setTag((Object)null);
                this.showResourceBackground(imageSwitcher, resId);
            }
        }
    }

    public void loadImage(ImageSwitcher imageSwitcher, MarketImage image, int resId) {
        if(imageSwitcher == null) {
            return;
        } else if(image == null) {
            // A null image gets a null tag and the placeholder, with no loading started.
            synchronized(imageSwitcher) {
                imageSwitcher.setTag(image);
                this.showResourceBackground(imageSwitcher, resId);
            }
        } else {
            boolean alreadyInLoading;
            // Check and insert share one lock so only one caller starts loading a given image.
            synchronized(loadingImages) {
                alreadyInLoading = this.loadingImages.contains(image);
                if(!alreadyInLoading) {
                    this.loadingImages.add(image);
                }
            }

            // Another load is in flight: this switcher shows the placeholder and is registered in
            // switcherImages next to that image.
            if(alreadyInLoading) {
                synchronized(imageSwitcher) {
                    imageSwitcher.setTag(image);
                    this.showResourceBackground(imageSwitcher, resId);
                }

                synchronized(switcherImages) {
                    switcherImages.put(imageSwitcher, image);
                }
            } else if(this.loadCachedImage(imageSwitcher, image, false)) {
                synchronized(loadingImages) {
                    loadingImages.remove(image);
                }
            } else {
                // Cache miss: tag, switcher map and pending set are all filled before the task is
                // submitted, and the image stays in loadingImages.
                synchronized(imageSwitcher) {
                    imageSwitcher.setTag(image);
                    this.showResourceBackground(imageSwitcher, resId);
                }

                synchronized(switcherImages) {
                    switcherImages.put(imageSwitcher, image);
                }

                synchronized(pendingImages) {
                    pendingImages.add(image);
                }

                // Every miss submits its own task; the fixed pool runs at most five at once and
                // queues the rest.
                this.startFetch();
            }
        }
    }

    /**
     * Decodes the cache file only when the image has no bitmap yet; returns false, leaving the
     * switcher untouched, if neither yields one.
     */
    public boolean loadCachedImage(ImageSwitcher imageSwitcher, MarketImage image, boolean isTransparent) {
        if(!image.hasBitmap()) {
            this.fetcher.loadFromCache(image);
        }

        if(image.hasBitmap()) {
            synchronized(imageSwitcher) {
                imageSwitcher.setTag(image);
                // With isTransparent, setImageDrawable on the switcher loads its next view and
                // switches to it; otherwise the bitmap goes into the current view without a
                // switch.
                if(isTransparent) {
                    this.showBitmapDrawable(imageSwitcher, image.getBitmap());
                } else {
                    this.showBitmap(imageSwitcher, image.getBitmap());
                }

                return true;
            }
        } else {
            return false;
        }
    }

    private void showBitmapDrawable(ImageSwitcher imageSwitcher, Bitmap bitmap) {
        if(bitmap != null) {
            imageSwitcher.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
        }
    }

    private void showBitmap(ImageSwitcher imageSwitcher, Bitmap bitmap) {
        if(bitmap != null) {
            ((ImageView)imageSwitcher.getCurrentView()).setImageBitmap(bitmap);
        }
    }

    /**
     * Clears the image first so only the background shows; both background helpers touch only the
     * current view.
     */
    private void showDrawableBackground(ImageSwitcher imageSwitcher, Drawable drawable) {
        ((ImageView)imageSwitcher.getCurrentView()).setImageDrawable((Drawable) null);
        ((ImageView)imageSwitcher.getCurrentView()).setBackgroundDrawable(drawable);
    }

    private void showResourceBackground(ImageSwitcher imageSwitcher, int resId) {
        ((ImageView)imageSwitcher.getCurrentView()).setImageDrawable((Drawable) null);
        ((ImageView)imageSwitcher.getCurrentView()).setBackgroundResource(resId);
    }

    private void startFetch() {
        this.executor.execute(new ImageLoadTask(this));
    }
}
