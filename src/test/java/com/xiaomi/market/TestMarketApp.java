package com.xiaomi.market;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.common.util.concurrent.Uninterruptibles;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.HostManager;
import com.xiaomi.market.data.ImageLoader;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.data.PermissionManager;
import com.xiaomi.market.db.MarketDatabaseHelper;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.Connection;
import com.xiaomi.xmsf.account.MarketLoginManager;

import com.xiaomi.market.stub.MarketServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The application of every test: Robolectric makes the class named Test + the manifest's
 * application, where there is one, in its place. Each start (each test's, or a test's onCreate()
 * again) is a new process's: the singletons an earlier start left, with their threads, receivers
 * and caches, go before MarketApp.onCreate makes new ones. With the helpers the tests share:
 * waiting for the app's threads, and the device's part.
 */
public class TestMarketApp extends MarketApp {

    @Override
    public void onCreate() {
        // Loads an earlier start began end before their singletons go.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 250 && pool.getActiveCount() > 0; i++) {
            Uninterruptibles.sleepUninterruptibly(20, TimeUnit.MILLISECONDS);
        }
        if (DownloadInstallManager.getInstance() != null) {
            for (String name : new String[] {"progressThread", "taskThread", "installThread"}) {
                ((HandlerThread) ReflectionHelpers.getField(DownloadInstallManager.getInstance(), name)).quit();
            }
            ((ExecutorService) ReflectionHelpers.getField(ImageLoader.getInstance(), "executor")).shutdown();
        }
        shadowOf(this).clearRegisteredReceivers();
        for (Class<?> c : new Class<?>[] {LocalAppManager.class, DownloadInstallManager.class, PermissionManager.class,
                HostManager.class, ImageLoader.class, MarketLoginManager.class, MarketDatabaseHelper.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ReflectionHelpers.setStaticField(AppInfo.class, "manager", null);
        ReflectionHelpers.setStaticField(Connection.class, "sessionManager", null);
        // The images' memory cache: one map for every ValueCache.
        ReflectionHelpers.<Map<?, ?>>getStaticField(ReflectionHelpers.loadClass(getClassLoader(),
                "com.xiaomi.market.model.ValueCache"), "valueCache").clear();
        super.onCreate();
    }

    /** The app's threads run on: idles the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The local apps are loaded and the server has answered which of them have updates. */
    public static boolean updateChecked() {
        LocalAppManager local = LocalAppManager.getInstance();
        return (Boolean) ReflectionHelpers.getField(local, "cacheLoaded") && !(Boolean) ReflectionHelpers.getField(local, "ready");
    }

    /** The sign-in manager made anew on this application, not yet started (the start runs on a thread of its own). */
    public static MarketLoginManager freshManager() {
        ReflectionHelpers.setStaticField(MarketLoginManager.class, "instance", null);
        MarketLoginManager.init(RuntimeEnvironment.getApplication());
        return MarketLoginManager.getInstance();
    }

    /** The device's part: a package installed. */
    public static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = "v" + versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + ".apk";
        info.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        shadowOf(pm).setApplicationIcon(packageName, new ColorDrawable());
    }

    /** The device's part: a package broadcast. */
    public static void broadcast(String action, String packageName, boolean replacing) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.fromParts("package", packageName, null))
                .putExtra(Intent.EXTRA_REPLACING, replacing));
    }

    /** The stand-in market server for a test (@Rule) or a class (@ClassRule), market.server pointing at it. */
    public static class StandInServer extends ExternalResource {
        public MarketServer server;

        @Override
        protected void before() throws Throwable {
            server = MarketServer.start(0);
            System.setProperty("market.server", server.address());
        }

        @Override
        protected void after() {
            server.stop();
        }
    }
}
