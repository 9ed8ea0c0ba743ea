/*
 * Turns one install return code into a call to DownloadInstallHandler.onDownloadFinished, run on
 * the handler's thread after InstallObserver posts it. Code 1 reports success with -1 as the
 * reason; other listed codes map to reason numbers, and any unlisted code, including 0, reports
 * reason 13.
 */
package com.xiaomi.market.data;

import android.content.Intent;

import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.ui.SignatureCheckActivity;

class InstallResultHandler implements Runnable {
    final InstallObserver receiver;
    final int resultCode;
    final String packageName;

    InstallResultHandler(InstallObserver observer, int result, String pkgName) {
        receiver = observer;
        resultCode = result;
        packageName = pkgName;
    }

    public void run() {
        switch (resultCode) {
        // The failure flag passed to onDownloadFinished is false only here.
        case 1:
            receiver.host.onDownloadFinished(receiver.appInfo.appId, false, receiver.rowId, -1);
            break;
        case -4:
            receiver.host.onDownloadFinished(receiver.appInfo.appId, true, receiver.rowId, 11);
            break;
        case -9:
            receiver.host.onDownloadFinished(receiver.appInfo.appId, true, receiver.rowId, 9);
            break;
        case -22:
        case -21:
            receiver.host.onDownloadFinished(receiver.appInfo.appId, true, receiver.rowId, 8);
            break;
        case -20:
        case -19:
        case -18:
            receiver.host.onDownloadFinished(receiver.appInfo.appId, true, receiver.rowId, 10);
            break;
        case -107:
        case -108:
        case -109:
        case -101:
        case -102:
        case -103:
            receiver.host.onDownloadFinished(receiver.appInfo.appId, true, receiver.rowId, 6);
            break;
        // A conflict ends the download as failed only for a system app; otherwise nothing is
        // reported and SignatureCheckActivity opens with the package, app id, name, row id and apk
        // path.
        case -104:
            // The lookup uses the package name delivered with the result, while the extras take it
            // from appInfo.
            LocalAppInfo localAppInfo = receiver.host.owner.appDataManager.getLocalApp(packageName);
            if (localAppInfo != null && localAppInfo.isSystemApp)
                receiver.host.onDownloadFinished(receiver.appInfo.appId, true, receiver.rowId, 14);
            else {
                Intent intent = new Intent(receiver.host.owner.mContext, SignatureCheckActivity.class);
                intent.putExtra("package_name", receiver.appInfo.packageName);
                intent.putExtra("app_id", receiver.appInfo.appId);
                intent.putExtra("display_name", receiver.appInfo.displayName);
                intent.putExtra("_id", receiver.rowId);
                intent.putExtra("apk_path", receiver.apkPath);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                receiver.host.owner.mContext.startActivity(intent);
            }
            break;
        default:
            receiver.host.onDownloadFinished(receiver.appInfo.appId, true, receiver.rowId, 13);
            break;
        }
    }
}
