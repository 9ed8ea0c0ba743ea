package com.xiaomi.market.data;

/**
 * Told when an app enters the download queue, changes state (code from DownloadInstallHandler) or
 * leaves it.
 */
public interface AppStateListener {
    public void onQueued(String appId);
    public void onStateChanged(String appId, int code);
    public void onRemoved(String appId);
}
