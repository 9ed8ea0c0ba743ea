package com.xiaomi.market.data;

public interface DataCallback {
    void onProgress(String packageName, int progress, int total);

    void onComplete(String packageName, DownloadState downloadState);
}
