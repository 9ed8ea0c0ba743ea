/*
 * Loads an app icon from a local MarketServer into an ImageSwitcher through ImageLoader, then
 * checks that the image is in the fetcher's disk cache and shown on screen. Because the result has
 * to pass through the main looper, the test alternates short sleeps with idling that looper.
 */
package com.xiaomi.market.data;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.xiaomi.market.model.MarketImage;
import com.xiaomi.market.stub.MarketServer;
import com.xiaomi.market.util.ImageFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @Test
    public void imageIsFetchedIntoTheDiskCacheAndShown() throws Exception {
        MarketServer server = MarketServer.start(0);
        System.setProperty("market.server", server.address());
        final Application app = RuntimeEnvironment.getApplication();
        ImageSwitcher switcher = new ImageSwitcher(app);
        // The factory must be set before loading, because it creates the switcher's ImageViews;
        // without it, getCurrentView has no ImageView to cast.
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return new ImageView(app);
            }
        });
        // an app icon as the lists ask for it: a thumbnail, transformed by the icon maker
        MarketImage image = ImageFactory.getIcon("icon/notes.png");
        try {
            ImageLoader.getInstance().loadImage(switcher, image, 0);
            // Up to 100 rounds of 50 ms, about five seconds, stopping as soon as the current view
            // has a drawable.
            for (int i = 0; i < 100 && ((ImageView) switcher.getCurrentView()).getDrawable() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // The server is stopped in finally, so a hang or exception during loading still
            // releases it; the cache check runs only afterwards.
            server.stop();
        }
        assertNotNull(ImageLoader.getInstance().fetcher.loadFromCache(image));
        assertNotNull(((ImageView) switcher.getCurrentView()).getDrawable());
    }
}
