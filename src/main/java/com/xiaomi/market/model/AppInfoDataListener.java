/*
 * Forwards LocalAppManager events to AppInfoManager: for each affected installed package it looks
 * up every AppInfo indexed under that package name and calls refreshStatus on it. Bulk events walk
 * the whole installed list, while add and update events touch a single package.
 */
package com.xiaomi.market.model;

import com.xiaomi.market.data.LocalAppListener;

import java.util.ArrayList;
import java.util.Iterator;

class AppInfoDataListener
    implements LocalAppListener
{
    final AppInfoManager appInfoManager;
    
    AppInfoDataListener(AppInfoManager appinfomanager)
    {
        appInfoManager = appinfomanager;
    }

    @Override
    public void onLoadStarted()
    {
        // At load start the unsorted installed list is walked; the later bulk events use the
        // sorted list.
        for (Iterator iterator = appInfoManager.dataSource.getInstalledApps().iterator(); iterator.hasNext(); refreshPackage((LocalAppInfo)iterator.next()));
    }

    @Override
    public void onContentChanged()
    {
        for (Iterator iterator = appInfoManager.dataSource.getSortedInstalled().iterator(); iterator.hasNext(); refreshPackage((LocalAppInfo)iterator.next()));
    }

    @Override
    public void onAppUpdated(LocalAppInfo localappinfo)
    {
        refreshPackage(localappinfo);
    }

    @Override
    public void onLoadFinished()
    {
        for (Iterator iterator = appInfoManager.dataSource.getSortedInstalled().iterator(); iterator.hasNext(); refreshPackage((LocalAppInfo)iterator.next()));
    }

    @Override
    public void onAppAdded(LocalAppInfo localappinfo)
    {
        refreshPackage(localappinfo);
    }

    private void refreshPackage(LocalAppInfo localappinfo)
    {
        String packageName;
        ArrayList arraylist;
        packageName = localappinfo.packageName;
        arraylist = appInfoManager.getAppInfosByPackage(packageName);
        // Packages with no indexed AppInfo come back as null and are skipped.
        if (arraylist != null && !arraylist.isEmpty()) {
            for (Iterator iterator = arraylist.iterator(); iterator.hasNext(); ((AppInfo)iterator.next()).refreshStatus());
        }
    }
}
