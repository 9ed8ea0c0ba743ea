package com.xiaomi.market.model;

public class DownloadEntry {
    public int width;
    public int height;
    public String fileName;
    public String extra;
    public String apkPath;
    public String obbPath;
    public String iconPath;

    public String downloadBase = "http://files.example/mfc/download/";

    /**
     * Both URLs resolve against downloadBase, so changing it on one entry moves the APK and icon
     * URLs together.
     */
    public String getUrl() {
        return Connection.joinUrl(downloadBase, apkPath);
    }

    public String getIconUrl() {
        return Connection.joinUrl(downloadBase, iconPath);
    }
}
