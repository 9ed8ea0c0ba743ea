package com.xiaomi.market.model;

/**
 * Called with the affected app when its info or its status (normal, installed, installing) changes.
 */
public interface AppStatusListener {
    void onInfoChanged(AppInfo app);
    void onStatusChanged(AppInfo app);
}
