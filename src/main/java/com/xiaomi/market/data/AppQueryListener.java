/*
 * Callback contract that reports loading, system-app updates, user-app updates and the end of an
 * app query with an error code.
 */
package com.xiaomi.market.data;

public interface AppQueryListener {
    public void onLoading(boolean isCacheData);
    public void onSystemAppsUpdated(boolean isCacheData, boolean isNgData);
    public void onUserAppsUpdated(boolean isCacheData, boolean isNgData);
    public void onQueryFinished(boolean isCacheData, boolean isNgData, int errorCode);
}
