/*
 * Abstract action strip for one app: bindApp refreshes the app's status, then calls one of the
 * abstract show methods for a subclass to draw and decides visibility. A progress listener is
 * registered with DownloadInstallManager only while the bound app is installing. On each rebind
 * that listener is removed for the previously bound app, so one view does not listen for two apps.
 * The three click listeners and the status callback are built around this view so subclasses can
 * attach them to their buttons.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.market.data.DataCallback;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.DownloadState;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.AppInfo.AppStatus;
import com.xiaomi.market.model.LabeledCount;
import com.xiaomi.market.model.LocalAppInfo;

public abstract class AppActionArea extends LinearLayout {
    Handler mHandler = new Handler();
    protected AppInfo appInfo;
    protected LabeledCount itemRef;

    /**
     * Added for an app id only in the installing branch of bindApp, and this same instance is
     * removed again on rebind.
     */
    private DataCallback statusListener = new AppDownloadCallback(this);

    protected OnClickListener downloadClickListener = new AppInstallClickListener(this);
    protected OnClickListener cancelClickListener = new AppCancelClickListener(this);
    protected OnClickListener launchClickListener = new LaunchAppClickListener(this);

    public AppActionArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(AppInfo appInfo, LabeledCount itemRef) {
        bindApp(appInfo, itemRef, true);
    }

    /**
     * enforceVisible only prevents hiding in the not-installed and needs-update cases and never
     * makes those views visible, so their visibility is left as it was. appInfo must not be null,
     * since its status is refreshed first.
     */
    public void bindApp(AppInfo appInfo, LabeledCount itemRef, boolean enforceVisible) {
        appInfo.refreshStatus();
        this.itemRef = itemRef;
        // Unregistering has to use the old app id before this.appInfo is overwritten; otherwise
        // the listener for the previous app would stay registered.
        if (this.appInfo != null) {
            DownloadInstallManager.getInstance().removeProgressListener(this.appInfo.appId, statusListener);
        }
        this.appInfo = appInfo;
        if (appInfo.status == AppStatus.STATUS_NORMAL) {
            // A non-empty icon string selects the price look, and an empty or null one selects the
            // not-installed look.
            if (!TextUtils.isEmpty(appInfo.icon)) {
                showPrice(appInfo);
                setVisibility(View.VISIBLE);
            } else {
                showNotInstalled(appInfo);
                if (!enforceVisible)
                    setVisibility(View.GONE);
            }
        } else if (appInfo.status == AppStatus.STATUS_INSTALLED) {
            LocalAppInfo localApp = LocalAppManager.getInstance().getLocalApp(appInfo.packageName);
            // With no local record the error is only logged: no show method runs and visibility is
            // unchanged.
            if (localApp == null) {
                Log.e("MarketActionArea", "status error for app " + appInfo.packageName + " : local app does not exists, but status is STATUS_INSTAILLED");
            } else if (localApp.versionCode < appInfo.versionCode) {
                showNeedUpdate(appInfo);
                if (!enforceVisible)
                    setVisibility(View.GONE);
            } else {
                showInstalled(appInfo);
                setVisibility(View.VISIBLE);
            }
        } else if (appInfo.status == AppStatus.STATUS_INSTALLING) {
            showInstallingState(appInfo);
            setVisibility(View.VISIBLE);
            DownloadInstallManager.getInstance().addProgressListener(appInfo.appId, statusListener);
        }
    }

    public void bindInstalled(LocalAppInfo localApp) {
        AppInfo appInfo = LocalAppManager.getInstance().getAppInfo(
                localApp.packageName);
        // When the manager has no AppInfo for the package, showInstalled is called with null, so
        // implementations must accept that. Otherwise the app is bound with no item reference and
        // with visibility enforced.
        if (appInfo == null) {
            showInstalled(appInfo);
        } else {
            bind(appInfo, null);
        }
    }

    protected abstract void showPending(AppInfo appInfo, DownloadState downloadState);
    protected abstract void showConnecting(AppInfo appInfo, DownloadState downloadState);
    protected abstract void showVerifying(AppInfo appInfo, DownloadState downloadState);
    protected abstract void showInstalling(AppInfo appInfo, DownloadState downloadState);
    protected abstract void showPaused(AppInfo appInfo, DownloadState downloadState);
    protected abstract void showDownloading(AppInfo appInfo, DownloadState downloadState);
    protected abstract void showNotInstalled(AppInfo appInfo);
    protected abstract void showPrice(AppInfo appInfo);
    protected abstract void showNeedUpdate(AppInfo appInfo);
    protected abstract void showInstalled(AppInfo appInfo);
    protected abstract void showInstallingState(AppInfo appInfo);
}
