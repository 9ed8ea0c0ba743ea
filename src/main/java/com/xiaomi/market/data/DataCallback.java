/*
 * Callback that receives per-app progress updates and one final download state.
 */
package com.xiaomi.market.data;

public interface DataCallback {
    void onProgress(String appId, int status, int totalSize);

    void onComplete(String appId, DownloadState state);
}
