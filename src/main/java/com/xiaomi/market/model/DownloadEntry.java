package com.xiaomi.market.model;

public class DownloadEntry {
    public int diffSize;
    public int unfit;
    public String diffHash;
    public String extra;
    public String apkPath;
    public String hash;
    public String diffPath;

    public String downloadBase = "http://files.example/mfc/download/";

    /**
     * Both URLs resolve against downloadBase, so changing it on one entry moves the APK and diff
     * URLs together.
     */
    public String getUrl() {
        return Connection.joinUrl(downloadBase, apkPath);
    }

    public String getDiffUrl() {
        return Connection.joinUrl(downloadBase, diffPath);
    }
}
