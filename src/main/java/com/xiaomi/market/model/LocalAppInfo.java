/*
 * Holds facts about one installed package. The only way to create one here is forPackage, which
 * sets packageName and leaves every other field empty, zero or false.
 */
package com.xiaomi.market.model;

public class LocalAppInfo
{
    public String apkHash;
    public String apkName;
    public String displayName;
    public boolean isSystemApp;
    public String packageName;
    public String sourceDir;
    public int versionCode;
    public String versionName;
    
    private LocalAppInfo()
    {
        packageName = "";
        displayName = "";
        versionCode = 0;
        versionName = "";
        apkName = "";
        sourceDir = "";
        apkHash = "";
        isSystemApp = false;
    }

    public static LocalAppInfo forPackage(String packageName)
    {
        LocalAppInfo localappinfo = new LocalAppInfo();
        localappinfo.packageName = packageName;
        return localappinfo;
    }
}
