package com.xiaomi.market.data;

/**
 * Told about a package being added or removed; the int is the uid from the package broadcast.
 */
public interface PackageListener {
    public void onPackageAdded(String packageName, int uid);
    public void onPackageRemoved(String packageName, int uid);
}
