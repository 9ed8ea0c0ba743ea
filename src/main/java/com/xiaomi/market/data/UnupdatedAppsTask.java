/*
 * Asks the server for update information on a given set of local apps and records the result in
 * the local app manager. setApps must be called before execute, or the background step returns
 * false without a request; onPreExecute sets the manager's ready flag, fetchUpdates sends the
 * comma-joined package names and parses the reply, and finishQuery stores success in cacheLoaded
 * and reports to the installed-apps callback. Only that callback is told; the update callback is
 * not.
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
import com.xiaomi.market.util.MarketUtils;

import java.util.ArrayList;
import java.util.Collection;

class UnupdatedAppsTask extends AsyncTask
{
    final LocalAppManager manager;
    private Collection apps;
    /**
     * Retry count fed through resolveErrorCode and reported to onQueryFinished; it starts at 0 for
     * each task.
     */
    private int retries = 0;


    UnupdatedAppsTask(LocalAppManager manager)
    {
        super();
        this.manager = manager;
    }

        protected Object doInBackground(Object params[])
    {
        return fetchUpdates((Void[])params);
    }

        protected void onPostExecute(Object result)
    {
        finishQuery((Boolean)result);
    }

    public void setApps(Collection collection)
    {
        apps = collection;
    }

        protected void onPreExecute()
    {
        manager.ready = true;
        if(MarketUtils.DEBUG)
            Log.d("MarketLocalAppManager", "query local apps without update from server : begin");
        if(manager.installedCallback != null)
            manager.installedCallback.onLoading(manager.hasNonSystemApps());
    }

    protected void finishQuery(Boolean success)
    {
        manager.cacheLoaded = success.booleanValue();
        manager.ready = false;
        if(MarketUtils.DEBUG)
            Log.d("MarketLocalAppManager", "query local apps from without update server : end");
        if(manager.installedCallback != null)
            manager.installedCallback.onQueryFinished(manager.hasNonSystemApps(), false, retries);
        // Content listeners hear only of success; a failed query still clears ready and reports to
        // the callback.
        if(success.booleanValue())
            manager.notifyContentChanged();
    }

    protected Boolean fetchUpdates(Void params[])
    {
        if(apps == null)
            return Boolean.valueOf(false);
         ArrayList packageNames = Lists.newArrayList();
        for(Object app : apps)
            packageNames.add(((LocalAppInfo)app).packageName);

        // forceReload is handed to the connection along with the URL.
        Connection conn = new Connection(ApiUrls.updateInfoUrl, manager.forceReload);
        RequestParams requestparams = new RequestParams(conn);
        // Apps a.b and c.d are sent as packageName=a.b,c.d.
        requestparams.put("packageName", TextUtils.join(",", packageNames));
        Connection.NetworkError error = conn.requestJson();
        // The new count comes from the old one and the error, whether or not the request
        // succeeded.
        retries = manager.resolveErrorCode(retries, error);
        if(error == Connection.NetworkError.OK)
        {
            // A reply that parses to null counts as failure, like a network error; only a non-null
            // list updates the manager.
            ArrayList updatedApps = MarketDataParser.parseGoogleApps(conn.getResponse());
            if(updatedApps != null)
            {
                manager.updatePackageIds(updatedApps);
                return Boolean.valueOf(true);
            }
        }
        return Boolean.valueOf(false);
    }
}
