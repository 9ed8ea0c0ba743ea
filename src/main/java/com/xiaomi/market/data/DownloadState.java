/*
 * Plain holder for a download's status, reason and byte counts, keeping a reference to its
 * manager.
 */
package com.xiaomi.market.data;

public class DownloadState {
    public int bytesSoFar;
    public int reason;
    final DownloadInstallManager manager;
    public int status;
    public int totalSize;

    public DownloadState(DownloadInstallManager owner) {
        manager = owner;
    }
}
