package com.xiaomi.market.data;

/**
 * Told about a package being added (onProgress) or removed (onStatusChanged); the int is the uid
 * from the package broadcast.
 */
public interface PackageListener {
    public void onProgress(String packageName, int uid);
    public void onStatusChanged(String packageName, int uid);
}
