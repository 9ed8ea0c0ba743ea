/*
 * Checks MarketApp startup: the modules exist after onCreate, a toast asked for from a worker
 * thread shows once the main looper runs, and calling startManagers twice registers each receiver
 * only once. The registered helper counts registered receivers with instanceof.
 */
package com.xiaomi.market.data;

import static com.xiaomi.market.TestMarketApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xiaomi.market.MarketApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** MarketApp, the manifest's application, has run its onCreate before the test. */
@RunWith(RobolectricTestRunner.class)
public class MarketAppStartTest {

    private int registered(Class<?> type) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            count += type.isInstance(wrapper.getBroadcastReceiver()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void startsModulesToastsFromAnyThreadAndStartsBackgroundWorkOnce() throws Exception {
        assertNotNull(DownloadInstallManager.getInstance().taskHandler);
        assertNotNull(PermissionManager.getInstance());

        // The toast text is read only after the worker has joined and the main looper has been
        // idled, so showToastMessage must get the toast onto the main thread.
        Thread worker = new Thread(() -> MarketApp.showToastMessage("hello", 0));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        MarketApp.startManagers();
        MarketApp.startManagers();
        // After two calls, each receiver type must be registered exactly once, so a repeated
        // startManagers call adds no receivers.
        assertEquals(1, registered(ConnectivityReceiver.class));
        assertEquals(1, registered(LocalAppPackageReceiver.class));
        waitFor(() -> LocalAppManager.getInstance().isLoaded());
    }
}
