/*
 * Relays DownloadInstallManager state events to AppInfoManager: each event looks up the AppInfo by
 * appId and calls refreshStatus on it, and ids with no stored AppInfo are ignored.
 */
package com.xiaomi.market.model;

import com.xiaomi.market.data.AppStateListener;

class AppInfoPackageListener
    implements AppStateListener
{
    final AppInfoManager appInfoManager;
    
    AppInfoPackageListener(AppInfoManager appinfomanager)
    {
        appInfoManager = appinfomanager;
    }

    @Override
    public void onQueued(String appId)
    {
        // Through getAppInfo, a null or empty id also resolves to null and is ignored.
        AppInfo appinfo = appInfoManager.getAppInfo(appId);
        if (appinfo != null)
        {
            appinfo.refreshStatus();
        }
    }

    @Override
    public void onRemoved(String appId)
    {
        AppInfo appinfo = appInfoManager.getAppInfo(appId);
        if (appinfo != null)
        {
            appinfo.refreshStatus();
        }
    }

    @Override
    public void onStateChanged(String appId, int state)
    {
        AppInfo appinfo = appInfoManager.getAppInfo(appId);
        if (appinfo != null)
        {
            appinfo.refreshStatus();
        }
    }
}
