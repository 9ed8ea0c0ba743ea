package com.xiaomi.market.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.HandlerThread;

import com.xiaomi.market.MarketApp;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.HostManager;
import com.xiaomi.market.data.ImageLoader;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.data.PermissionManager;
import com.xiaomi.market.model.AppInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Helpers of the manage-screen tests: the device's part (a package installed) and reset(), which
 * drops the data layer's singletons (they outlive the application of an earlier test) so that
 * MarketApp makes new ones.
 */
final class ManageTests {
    private ManageTests() {
    }

    static void install(String packageName, int versionCode) {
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

    /** The local apps are loaded and the server has answered which of them have updates. */
    static boolean updateChecked() {
        LocalAppManager local = LocalAppManager.getInstance();
        return (Boolean) ReflectionHelpers.getField(local, "cacheLoaded") && !(Boolean) ReflectionHelpers.getField(local, "ready");
    }

    /** This test's application starts afresh, whatever an earlier test left. */
    static void restart() throws Exception {
        // An earlier test's manager got this application's download-complete receiver.
        Application app = RuntimeEnvironment.getApplication();
        Object stale = ReflectionHelpers.getField(DownloadInstallManager.getInstance(), "progressHandler");
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.scheduler == stale) {
                app.unregisterReceiver(wrapper.broadcastReceiver);
            }
        }
        reset();
        ((MarketApp) RuntimeEnvironment.getApplication()).onCreate();
    }

    static void reset() throws Exception {
        // Loads the screens started go on in the background; they end before the singletons go.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 250 && pool.getActiveCount() > 0; i++) {
            Thread.sleep(20);
        }
        DownloadInstallManager manager = DownloadInstallManager.getInstance();
        for (String name : new String[] {"progressThread", "taskThread", "installThread"}) {
            if (manager != null) {
                ((HandlerThread) ReflectionHelpers.getField(manager, name)).quit();
            }
        }
        for (Class<?> c : new Class<?>[] {LocalAppManager.class, DownloadInstallManager.class, AppInfo.class,
                PermissionManager.class, HostManager.class, ImageLoader.class}) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive() && field.getType() != String.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
