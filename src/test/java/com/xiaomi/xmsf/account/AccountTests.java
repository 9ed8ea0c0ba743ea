package com.xiaomi.xmsf.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Helpers of the account tests. */
public class AccountTests {

    /**
     * The manager as MarketApp makes it, on this test's application: the singleton outlives the
     * application of an earlier test.
     */
    public static MarketLoginManager freshManager() {
        ReflectionHelpers.setStaticField(MarketLoginManager.class, "instance", null);
        MarketLoginManager.init(RuntimeEnvironment.getApplication());
        return MarketLoginManager.getInstance();
    }

    /** Runs the main looper until the condition holds; background work goes on meanwhile. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
