/*
 * Loads one pending image per run. It takes the image out of pendingImages under its lock and
 * fetches it outside the lock, so other tasks can take images meanwhile. It then posts to
 * loader.handler, which collects every switcher mapped to that image and unmaps them. It redraws
 * from the cache only those whose tag still equals the image. Last, it drops the image from
 * loadingImages.
 */
package com.xiaomi.market.data;

import android.widget.ImageSwitcher;

import com.xiaomi.market.model.MarketImage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Takes one pending image, fetches it into the disk cache (transformed by its listener) and then,
 * on the loader's handler, shows it on every switcher still waiting for it.
 */
class ImageLoadTask implements Runnable {
    final ImageLoader loader;

    ImageLoadTask(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        final MarketImage image;
        synchronized (loader.pendingImages) {
            Iterator iterator = loader.pendingImages.iterator();
            // Several tasks may run for fewer images; a run that finds nothing left returns
            // without fetching.
            if (!iterator.hasNext()) {
                return;
            }
            image = (MarketImage) iterator.next();
            iterator.remove();
        }
        loader.fetcher.fetchImage(image);
        loader.handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList switchers = new ArrayList();
                synchronized (loader.switcherImages) {
                    for (Object entry : loader.switcherImages.entrySet()) {
                        if (image.equals(((Map.Entry) entry).getValue())) {
                            switchers.add(((Map.Entry) entry).getKey());
                        }
                    }
                    // All matched switchers are unmapped, including ones whose tag no longer
                    // matches, so stale entries do not pile up.
                    loader.switcherImages.keySet().removeAll(switchers);
                }
                for (Object switcher : switchers) {
                    ImageSwitcher imageSwitcher = (ImageSwitcher) switcher;
                    // A switcher may have been given another image since it was mapped; only one
                    // still tagged with this image gets it.
                    if (image.equals(imageSwitcher.getTag())) {
                        loader.loadCachedImage(imageSwitcher, image, true);
                    }
                }
                synchronized (loader.loadingImages) {
                    loader.loadingImages.remove(image);
                }
            }
        });
    }
}
