/*
 * Queries the server for updates to locally installed apps on a background thread and reports the
 * outcome to the manager's listeners on the main thread. Apps are split into two groups. System
 * apps are sent only when DeviceInfo.isSystemApp is true and go to the system update endpoint,
 * while non-system apps go to the update endpoint with their package names and version codes. Both
 * results feed manager.updateCandidates before manager.loadApps runs. setApps must be called
 * before execute, otherwise the query returns false at once; unless forceReload is set, the
 * finished task then hands apps not yet in updateNotifications and not ignored by the server to an
 * UnupdatedAppsTask.
 */
package com.xiaomi.market.data;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.collect.Lists;
import com.xiaomi.market.model.Connection;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.model.RequestParams;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.MarketUtils;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

class SyncLocalAppsTask extends AsyncTask<Void, Void, Boolean> {
    final LocalAppManager manager;

    private Collection apps;
    private UpdateListener callback;
    /**
     * Per-endpoint outcomes; a group with no apps counts as success.
     */
    private boolean ngQuerySucceeded;
    private boolean normalQuerySucceeded;
    private boolean forceRefresh;
    /**
     * Combined network error across both requests, folded through manager.resolveErrorCode.
     */
    private int errorCode = 0;
    /**
     * Package names the non-system response marks as invalid; stays null when that request does
     * not succeed.
     */
    private ArrayList ignoredPackages;

    SyncLocalAppsTask(LocalAppManager manager) {
        this.manager = manager;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return queryServer(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onQueryDone(result);
    }

    public void setCallback(UpdateListener callback) {
        this.callback = callback;
    }

    public void setApps(Collection apps) {
        this.apps = apps;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected void onPreExecute() {
        // ready stays true while the query runs and is cleared in onQueryDone.
        manager.ready = true;
        if (MarketUtils.DEBUG) {
            Log.d("MarketLocalAppManager", "query local apps from server : begin");
        }
        if (this.manager.installedCallback != null) {
            // Each listener gets onLoading with whether the manager already holds non-system apps
            // or updates.
            this.manager.installedCallback.onLoading(this.manager.hasNonSystemApps());
        }

        if (this.manager.updateCallback != null) {
            this.manager.updateCallback.onLoading(this.manager.hasUpdates());
        }
    }

    protected void onQueryDone(Boolean result) {
        this.manager.ready = false;
        this.manager.nonSystemLoaded = true;
        // updateLoaded is true only when both requests succeeded.
        this.manager.updateLoaded = result;
        if (MarketUtils.DEBUG) {
            Log.d("MarketLocalAppManager", "query local apps from server : end");
        }

        AppQueryListener appQueryListener = this.manager.installedCallback;
        if (appQueryListener != null) {
            appQueryListener.onSystemAppsUpdated(manager.hasNonSystemApps(), true);
        }
        appQueryListener = this.manager.updateCallback;
        if (appQueryListener != null) {
            appQueryListener.onQueryFinished(manager.hasUpdates(), false, errorCode);
        }
        // Content is refreshed when either request succeeded, through the callback if one is set,
        // otherwise through manager.notifyContentChanged.
        boolean updateChanged = normalQuerySucceeded || ngQuerySucceeded;
        if (updateChanged) {
            if (this.callback != null) {
                this.callback.onUpdate();
            } else {
                this.manager.notifyContentChanged();
            }
        }
        // With forceReload set, the follow-up UnupdatedAppsTask is skipped.
        if (this.manager.forceReload) {
            return;
        }
        Collection<LocalAppInfo> newApps = Lists.newArrayList();
        if (this.apps != null ) {
            // skip apps the server listed as ignored and apps already in the manager's update list
            for (LocalAppInfo info : (Collection<LocalAppInfo>) apps) {
                if (!TextUtils.isEmpty(info.packageName) && !this.manager.updateNotifications.containsKey(info.packageName)) {
                    if (this.ignoredPackages == null || !this.ignoredPackages.contains(info.packageName)) {
                        newApps.add(info);
                    }
                }
            }

            UnupdatedAppsTask task = new UnupdatedAppsTask(this.manager);
            task.setApps(newApps);
            task.execute(new Void[0]);
        }

    }

    protected Boolean queryServer(Void... params) {
        if (this.apps == null) {
            return false;
        }

        ArrayList<LocalAppInfo> localPlugAppInfo = new ArrayList<>();
        ArrayList<LocalAppInfo> localExceptPlugAppInfo = new ArrayList<>();
        for (LocalAppInfo app : (Collection<LocalAppInfo>) apps) {
            // System apps go to the first group only when DeviceInfo.isSystemApp is true;
            // otherwise they are left out of both groups.
            if (app.isSystemApp && DeviceInfo.isSystemApp) {
                localPlugAppInfo.add(app);
            } else if (!app.isSystemApp) {
                localExceptPlugAppInfo.add(app);
            }
        }
        // Cleared before both requests so the candidates hold only this run's results; the system
        // query runs before the normal one, and loadApps runs after both.
        this.manager.updateCandidates.clear();
        this.ngQuerySucceeded = queryNgApps(localPlugAppInfo);
        this.normalQuerySucceeded = queryNormalApps(localExceptPlugAppInfo);
        this.manager.loadApps(this.forceRefresh);
        return this.ngQuerySucceeded && this.normalQuerySucceeded;
    }

    /**
     * Sends comma-joined package names and version codes in matching order; for example, packages
     * a and b with versions 3 and 7 become packageName "a,b" and versionCode "3,7".
     */
    private boolean queryNormalApps(Collection apps) {
        if (apps == null || apps.isEmpty()) {
            return true;
        }

        ArrayList sVersionCodes = Lists.newArrayList();
        ArrayList sPackageNames = Lists.newArrayList();
        for (LocalAppInfo info : (Collection<LocalAppInfo>) apps) {
            sVersionCodes.add(String.valueOf(info.versionCode));
            sPackageNames.add(info.packageName);
        }
        Connection connection = new Connection(ApiUrls.updateInfoV2Url, manager.forceReload);
        RequestParams localRpc = new RequestParams(connection);
        localRpc.put("packageName", TextUtils.join(",",sPackageNames));
        localRpc.put("versionCode", TextUtils.join(",",sVersionCodes));
        Connection.NetworkError error = connection.requestJson();
        this.errorCode = this.manager.resolveErrorCode(this.errorCode, error);

        if (Connection.NetworkError.OK == error) {
            // query server
            JSONObject result = connection.getResponse();
            ArrayList<LocalAppInfo> remoteApps = MarketDataParser.parseGoogleApps(result);
            // ignoredPackages is set from any OK response, even when the app list in it fails to
            // parse.
            this.ignoredPackages = MarketDataParser.parseInvalidPackages(result);
            if (remoteApps != null) {
                // Package ids are updated before the apps are added as update candidates.
                this.manager.updatePackageIds(remoteApps);
                this.manager.updateCandidates.addAll(remoteApps);
                return true;
            }
        }
        return false;
    }

    /**
     * The list is only checked for emptiness; the request is built from the base parameters and
     * the session.
     */
    private boolean queryNgApps(Collection apps) {
        if (apps == null || apps.isEmpty()) {
            return true;
        }
        Connection connection = new Connection(ApiUrls.systemAppUpdateV2Url, manager.forceReload);
        connection.setNeedBaseParams(true);
        connection.setNeedSession(true);
        Connection.NetworkError error = connection.requestJson();
        this.errorCode = this.manager.resolveErrorCode(this.errorCode, error);
        if (Connection.NetworkError.OK == error) {
            JSONObject result = connection.getResponse();
            ArrayList<LocalAppInfo> remoteApps = MarketDataParser.parseGoogleApps(result);
            if (remoteApps != null) {
                this.manager.updatePackageIds(remoteApps);
                this.manager.updateCandidates.addAll(remoteApps);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
