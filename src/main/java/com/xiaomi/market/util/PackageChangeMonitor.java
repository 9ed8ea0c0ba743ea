/*
 * Callers call register once with a context to start receiving. Each matching broadcast then runs
 * onReceive on the main thread, which calls at most one of the three hooks. The hooks are empty
 * here, so subclasses override the ones they need.
 */
package com.xiaomi.market.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * Receives the package broadcasts and turns them into onPackageAdded, onPackageRemoved (with the
 * uid) and onPackageModified (a replaced or changed package); the removal half of a replace is
 * skipped.
 */
public class PackageChangeMonitor extends BroadcastReceiver {

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Without the package scheme the filter matches none of these broadcasts, since they carry
        // a package: data URI.
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // For a URI such as package:com.example.app the scheme-specific part is com.example.app;
        // an intent without data is ignored.
        String packageName = data != null ? data.getSchemeSpecificPart() : null;
        if (packageName == null) {
            return;
        }
        // Updating an app sends REMOVED and then ADDED, both with this extra set to true.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        // Zero when the extra is missing.
        int uid = intent.getIntExtra(Intent.EXTRA_UID, 0);
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            if (replacing) {
                onPackageModified(packageName);
            } else {
                onPackageAdded(packageName, uid);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            if (!replacing) {
                onPackageRemoved(packageName, uid);
            }
        } else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            onPackageModified(packageName);
        }
    }

    public void onPackageAdded(String packageName, int uid) {
    }

    public void onPackageRemoved(String packageName, int uid) {
    }

    public void onPackageModified(String packageName) {
    }
}
