package com.xiaomi.market.data;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;

import com.xiaomi.market.model.AppInfo;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

/**
 * Test helpers: the device's part (packages installed and broadcast) and waiting for the app's
 * threads; reset() drops the app's singletons so the next test's MarketApp makes new ones.
 */
final class Device {
    private Device() {
    }

    static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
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
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void broadcast(String action, String packageName, boolean replacing) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.fromParts("package", packageName, null))
                .putExtra(Intent.EXTRA_REPLACING, replacing));
    }

    static void reset() throws Exception {
        DownloadInstallManager manager = DownloadInstallManager.getInstance();
        if (manager != null) {
            for (String name : new String[] {"progressThread", "taskThread", "installThread"}) {
                Field field = DownloadInstallManager.class.getDeclaredField(name);
                field.setAccessible(true);
                ((HandlerThread) field.get(manager)).quit();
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
