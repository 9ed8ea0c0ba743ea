/*
 * Gates app installs behind account, network and Wi-Fi checks, showing a dialog and stopping at
 * the first check that fails. Both entry points run the same sequence: checkAccountState, then
 * connectivity, then the Wi-Fi-only preference. The batch path first filters to upgradable apps
 * that DownloadInstallManager is not already handling and ends in a confirmation dialog. The
 * single-app path checks dependencies and then starts the download itself.
 */
package com.xiaomi.market.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.LabeledCount;
import com.xiaomi.market.util.MarketUtils;
import com.xiaomi.xmsf.account.MarketLoginManager;

import java.util.ArrayList;
import java.util.Collection;

public class InstallHelper {
    /**
     * Installs the given apps after checking the account, network and Wi-Fi state.
     *
     * @param appInfos
     * @param counters
     * @param activity
     */
    public static void installApps(Collection<AppInfo> appInfos, LabeledCount counters, FragmentActivity activity) {
        // Filtering happens before any check, so if nothing is installable no dialog of any kind
        // is shown; e.g. three apps where one is pending and one isn't upgradable leave a list of
        // one.
        ArrayList<AppInfo> infos = filterInstallable(appInfos);
        if (!infos.isEmpty()) {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (checkAccountState(fm)) {
                if (!MarketUtils.isNetworkConnected(activity)) {
                    // With no connection the offline dialog wins even if Wi-Fi-only is set, since
                    // connectivity is checked first.
                    NoNetworkDialogFragment fragment = new NoNetworkDialogFragment();
                    fragment.show(fm, "install_no_network");
                } else if (MarketUtils.isDownloadWifiOnly(activity) && !MarketUtils.isWifiConnected(activity)) {
                    InstallWifiDialogFragment fragment = new InstallWifiDialogFragment();
                    fragment.show(fm, "install_only_on_wifi");
                } else {
                    // The dialog receives only the filtered list, not the caller's collection.
                    InstallConfirmDialogFragment fragment = new InstallConfirmDialogFragment(infos, counters);
                    fragment.show(fm, "install_all");
                }
            }
        }
    }

    /**
     * Keeps apps that are upgradable and not already pending in DownloadInstallManager, in the
     * caller's iteration order.
     */
    private static ArrayList<AppInfo> filterInstallable(Collection<AppInfo> appInfos) {
        ArrayList<AppInfo> infos = new ArrayList<AppInfo>();
        for (AppInfo info : appInfos) {
            if (info.isUpgradable() && !DownloadInstallManager.getInstance().isPendingPackage(info.appId)) {
                infos.add(info);
            }
        }
        return infos;
    }

    public static void installApp(AppInfo appInfo, LabeledCount counter, FragmentActivity activity) {
        // Unlike installApps, no pending-package check is made here, so this path relies on
        // isUpgradable alone.
        if (appInfo.isUpgradable()) {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (checkAccountState(fm)) {
                if (!MarketUtils.isNetworkConnected(activity)) {
                    NoNetworkDialogFragment fragment = new NoNetworkDialogFragment();
                    fragment.show(fm, "install_no_network");
                } else if (MarketUtils.isDownloadWifiOnly(activity) && !MarketUtils.isWifiConnected(activity)) {
                    InstallWifiDialogFragment fragment = new InstallWifiDialogFragment();
                    fragment.show(fm, "install_only_on_wifi");
                } else {
                    // start install
                    if (appInfo.dependencies.size() > 0) {
                        // check if all dependencies are installed
                        for (String appId : (ArrayList<String>) appInfo.dependencies) {
                            AppInfo dep = AppInfo.findById(appId);
                            // A dependency that findById can't resolve doesn't count as
                            // missing. The first installed-check that fails shows the dialog and
                            // returns without downloading.
                            if (dep != null && !LocalAppManager.getInstance().isInstalled(dep.packageName)) {
                                // at least one dependency is missing
                                final InstallGoogleBaseDialog dialog = new InstallGoogleBaseDialog(activity);
                                dialog.setAppInfo(appInfo);
                                dialog.show(fm, "install_dependence");
                                return;
                            }
                        }
                    }
                    // Reached only when the dependency list is empty or every resolvable
                    // dependency is installed.
                    DownloadInstallManager manager = DownloadInstallManager.getInstance();
                    manager.startDownload(appInfo, counter);
                }
            }
        }
    }

    /**
     * check login state
     *
     * @param fm
     * @return true for login states 1 to 4; state 5 shows the activation dialog and returns false
     */
    private static boolean checkAccountState(FragmentManager fm) {
        // Starts false so any state not listed below, including unknown values, blocks the install
        // without a dialog.
        boolean result = false;
        MarketLoginManager loginManager = MarketLoginManager.getInstance();
        switch (loginManager.getLoginState()) {
            case 1:
            case 2:
            case 3:
            case 4:
                result = true;
                break;
            case 5:
                // account needs activation
                LoginActiveDialogFragment fragment = new LoginActiveDialogFragment();
                // Only state 5 gets a dialog; the method still returns false so the caller stops.
                fragment.show(fm, "install_need_active");
                break;
            default:
                break;
        }
        return result;
    }
}
