/*
 * Runs the download-and-install steps of DownloadInstallManager on a looper thread and reports how
 * they end, both to the user and to listeners. enqueue posts an InstallTask onto this handler.
 * patchApk rebuilds a full apk from the installed copy for delta updates. onDownloadFinished
 * clears the owner's state for the package, shows a result notification and asks the owner's task
 * handler for the next job. The owner's pendingPackages, progressListenersMap and listeners
 * collections are touched here inside synchronized blocks on those collections.
 */
package com.xiaomi.market.data;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.forfun.ericxiang.R;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.DownloadInfo;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.ui.AppDetailActivity;
import com.xiaomi.market.util.CryptoUtils;
import com.xiaomi.market.util.DownloadUris;
import com.xiaomi.market.util.MarketUtils;

import java.io.File;
import java.util.HashSet;

class DownloadInstallHandler extends Handler {
    final DownloadInstallManager owner;

    public DownloadInstallHandler(DownloadInstallManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    /**
     * Only posts the work, so it runs on this handler's looper after messages already queued,
     * never on the caller's thread.
     */
    public void enqueue(String pkg, long downloadId, String apkUrl) {
        this.post(new InstallTask(this, pkg, downloadId, apkUrl));
    }

    /**
     * Stores the installed version code in preferences keyed by the package name. Returns false,
     * writing nothing, when the name is empty or LocalAppManager has no AppInfo for it.
     */
    final boolean openInstalledApp(String pkgName) {
        boolean recorded = false;
        if(!TextUtils.isEmpty(pkgName)) {
            AppInfo info = LocalAppManager.getInstance().getAppInfo(pkgName);
            if(info != null) {
                MarketUtils.putLongPref(pkgName, info.versionCode, this.owner.mContext);
                recorded = true;
            }
        }

        return recorded;
    }

    /**
     * Builds a full apk by applying the patch file to the installed app's source apk, written to
     * getApkPath(pkgName). Returns that path, or null when the hash check fails or the app has no
     * installed sourceDir.
     */
    final String patchApk(String pkgName, String patchPath, String diffHash) {
        String result = null;
        // the patch is only applied when no hash is given or the patch file matches it
        if(TextUtils.isEmpty(diffHash) || TextUtils.equals(CryptoUtils.md5File(new File(patchPath)), diffHash)) {
            String apkPath = this.getApkPath(pkgName);
            LocalAppInfo localApp = LocalAppManager.getInstance().getLocalApp(pkgName);
            if(localApp != null && !TextUtils.isEmpty(localApp.sourceDir)) {
                Patcher.patch(localApp.sourceDir, apkPath, patchPath);
                result = apkPath;
            }
        }

        return result;
    }

    /**
     * Cache path of a package's patched apk: a cache dir of /c and package p give /c/p.apk.
     * onDownloadFinished deletes this same path.
     */
    private String getApkPath(String pkgName) {
        return this.owner.apkCacheDir.getAbsolutePath() + "/" + pkgName + ".apk";
    }

    /**
     * Last step for one package. failed chooses the failure path with errorCode. A downloadId of 0
     * or less skips the success notification, the download-manager removal and the patched-apk
     * deletion.
     */
    final void onDownloadFinished(String pkgName, boolean failed, long downloadId, int errorCode) {
        if(!TextUtils.isEmpty(pkgName)) {
            DownloadInfo downloadInfo;
            // Removing from both collections under one lock lets only the first call per package
            // go on. A repeat call finds no DownloadInfo and returns before touching anything
            // else.
            synchronized(this.owner.pendingPackages) {
                this.owner.pendingPackages.remove(pkgName);
                downloadInfo = (DownloadInfo) this.owner.downloadInfoMap.remove(pkgName);
                if (downloadInfo == null) {
                    return;
                }
            }

            // Drops this package's row from the download content provider, whatever the outcome.
            Uri uri = Uri.withAppendedPath(DownloadUris.DOWNLOAD_URI, pkgName);
            this.owner.mContext.getContentResolver().delete(uri, null, null);
            if (failed) {
                Log.e("MarketDownloadInstallManager", "Download/install App " + pkgName + " fails : install");
            } else if (MarketUtils.DEBUG) {
                Log.d("MarketDownloadInstallManager", "Download/install App " + pkgName + " succeed");
            }

            // Without a known AppInfo no notification is shown and no patched apk is deleted, but
            // progress cleanup and listeners still run.
            AppInfo appInfo = AppInfo.findById(pkgName);
            if(appInfo != null) {
                if (failed) {
                    this.notifyInstallFailed(appInfo, errorCode);
                } else if (downloadId > 0) {
                    this.notifyInstallSuccess(appInfo, downloadInfo);
                    // The silent-install preference defaults to true, so notifyPackageInstalled
                    // runs only when it has been switched off.
                    if (!MarketUtils.getBooleanPref("pref_key_silent_install", this.owner.mContext, true)) {
                        this.owner.notifyPackageInstalled(appInfo);
                    }
                }
            }

            // Progress entries and progress listeners are gone before AppStateListeners are
            // called.
            this.owner.appProgressMap.remove(pkgName);
            synchronized(this.owner.progressListenersMap) {
                this.owner.progressListenersMap.remove(pkgName);
            }

            if (downloadId > 0) {
                this.owner.downloadManager.remove(downloadId);
                // a delta update leaves a patched apk in the cache that is no longer needed
                if (1 == downloadInfo.installMode && appInfo != null) {
                    new File(this.getApkPath(appInfo.packageName)).delete();
                }
            }

            synchronized (this.owner.listeners) {
                // A failure passes the error code to onStateChanged, and a success calls onRemoved
                // instead.
                for (AppStateListener listener : (HashSet<AppStateListener>) this.owner.listeners) {
                    if (failed) {
                        listener.onStateChanged(pkgName, errorCode);
                        continue;
                    }

                    listener.onRemoved(pkgName);
                }
            }

            // Hands control back to the owner's task queue only after all cleanup for this package
            // is done.
            this.owner.taskHandler.processNext();
        }
    }

    /**
     * Posts a notification under the app's id that opens its detail page; a later failure
     * notification with the same id replaces it.
     */
    final void notifyInstalling(AppInfo appInfo) {
        Intent intent = new Intent(this.owner.mContext, AppDetailActivity.class);
        intent.putExtra("appId", appInfo.appId);
        intent.putExtra("extra_home", true);
        String title = appInfo.displayName;
        String text = this.owner.mContext.getString(R.string.notif_installing, appInfo.displayName);
        MarketUtils.showNotification(this.owner.mContext, intent, title, text, R.drawable.stat_notify_installing, appInfo.appId);
    }

    /**
     * Opens the app itself when it has a launch intent, or else its detail page. For delta updates
     * the text shows the full size minus the patch size, for example 10 MB minus 2 MB gives 8 MB.
     * The appId notification is cancelled, and the success notification is posted with a null id
     * instead.
     */
    private void notifyInstallSuccess(AppInfo appInfo, DownloadInfo downloadInfo) {
        Intent intent = this.owner.mContext.getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
        if(intent == null) {
            intent = new Intent(this.owner.mContext, AppDetailActivity.class);
            intent.putExtra("appId", appInfo.appId);
            intent.putExtra("extra_home", true);
        }

        String title = appInfo.displayName;
        String text;
        if(1 == downloadInfo.installMode) {
            text = this.owner.mContext.getString(R.string.notif_delta_update_successful, MarketUtils.formatFileSize(appInfo.size - downloadInfo.diffSize, this.owner.mContext));
        }
        else {
            text = this.owner.mContext.getString(R.string.notif_install_successful, appInfo.displayName);
        }

        MarketUtils.cancelNotification(this.owner.mContext, appInfo.appId);
        MarketUtils.showNotification(this.owner.mContext, intent, title, text, R.drawable.stat_notify_install_success, null);
    }

    /**
     * Maps an install error code to a message and posts it under the app's id. Code 3 returns with
     * no notification. Codes 10 and 16 use messages without the app name. Any unlisted code falls
     * back to the generic install-failed text.
     */
    public void notifyInstallFailed(AppInfo appInfo, int error) {
        Intent intent = new Intent(this.owner.mContext, AppDetailActivity.class);
        intent.putExtra("appId", appInfo.appId);
        intent.putExtra("extra_home", true);
        String title = appInfo.displayName;
        String text = null;
        switch(error) {
            case 0: {
                text = this.owner.mContext.getString(R.string.connect_fail, appInfo.displayName);
                break;
            }
            case 1: {
                text = this.owner.mContext.getString(R.string.connect_no_fit_fail, appInfo.displayName);
                break;
            }
            case 2: {
                text = this.owner.mContext.getString(R.string.download_start_fail, appInfo.displayName);
                break;
            }
            case 3: {
                return;
            }
            case 5: {
                text = this.owner.mContext.getString(R.string.install_hash_fail, appInfo.displayName);
                break;
            }
            case 4: {
                text = this.owner.mContext.getString(R.string.download_fail, appInfo.displayName);
                break;
            }
            case 6: {
                text = this.owner.mContext.getString(R.string.install_parse_fail, appInfo.displayName);
                break;
            }
            case 7: {
                text = this.owner.mContext.getString(R.string.install_inconsistent_fail, appInfo.displayName);
                break;
            }
            case 8: {
                text = this.owner.mContext.getString(R.string.install_verification_fail, appInfo.displayName);
                break;
            }
            case 13: {
                text = this.owner.mContext.getString(R.string.install_fail, appInfo.displayName);
                break;
            }
            case 14: {
                text = this.owner.mContext.getString(R.string.system_app_sign_not_match_fail, appInfo.displayName);
                break;
            }
            case 15: {
                text = this.owner.mContext.getString(R.string.remove_package_timeout_fail, appInfo.displayName);
                break;
            }
            case 10: {
                text = this.owner.mContext.getString(R.string.install_sdcard_not_available);
                break;
            }
            case 11: {
                text = this.owner.mContext.getString(R.string.install_storage_not_enough, appInfo.displayName);
                break;
            }
            case 12: {
                text = this.owner.mContext.getString(R.string.install_patch_fail, appInfo.displayName);
                break;
            }
            case 9: {
                text = this.owner.mContext.getString(R.string.install_missing_shared_library, appInfo.displayName);
                break;
            }
            case 16: {
                text = this.owner.mContext.getString(R.string.file_not_exists);
                break;
            }
            default: {
                text = this.owner.mContext.getString(R.string.notif_install_failed, appInfo.displayName);
                break;
            }
        }

        MarketUtils.showNotification(this.owner.mContext, intent, title, text, R.drawable.stat_notify_install_fail, appInfo.appId);
    }
}
