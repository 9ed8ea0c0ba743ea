package com.xiaomi.market.model;

/**
 * Called with the affected app when it is installed or removed.
 */
public interface AppStatusListener {
    void onAppInstalled(AppInfo app);
    void onAppRemoved(AppInfo app);
}
