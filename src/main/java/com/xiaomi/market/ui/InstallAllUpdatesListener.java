package com.xiaomi.market.ui;

import android.util.Log;
import android.view.View;

import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.util.MarketUtils;

import java.util.ArrayList;
import java.util.Iterator;

class InstallAllUpdatesListener implements View.OnClickListener {
    final UpdateManagerFragment fragment;

    InstallAllUpdatesListener(UpdateManagerFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        if(MarketUtils.DEBUG) {
            Log.d("MarketManagementFragment", "install all updates in list");
        }

        // Builds one AppInfo per updateApps entry, looked up by package name and kept in the same
        // order. Results are added without any check.
        ArrayList apps = new ArrayList();
        Iterator iterator = this.fragment.updateApps.iterator();

        while(iterator.hasNext()) {
            LocalAppInfo localInfo = (LocalAppInfo)iterator.next();
            AppInfo appInfo = LocalAppManager.getInstance().getAppInfo(localInfo.packageName);
            apps.add(appInfo);
        }

        // The null argument differs from AppInstallClickListener, which passes an itemRef.
        InstallHelper.installApps(apps, null, this.fragment.getActivity());
    }
}
