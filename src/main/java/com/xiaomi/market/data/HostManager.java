/*
 * Singleton that picks which hosts requests go to and keeps the host lists up to date. init stores
 * the context in a static field that HOST also uses. start registers for connectivity changes and
 * launches HostUpdateTask once. updateHosts fetches server buckets for one network type and hands
 * them to HOST.setHosts. Callers use getHostUrls to get one URL per candidate host in the order to
 * try them, and markHostFailed to demote a host after a failure. For wifi, whether to refetch
 * depends on the access point; for mobile data, it depends on a saved timestamp.
 */
package com.xiaomi.market.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.market.model.Connection;
import com.xiaomi.market.model.JsonConnection;
import com.xiaomi.market.model.RequestParams;
import com.xiaomi.market.util.MarketUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostManager {
    private static HostManager instance;
    /**
     * BSSID seen at the last wifi update decision. It is kept only in memory, so the first wifi
     * check after the process starts triggers an update.
     */
    private String lastBssid;
    static Context mContext;
    private BroadcastReceiver connectivityReceiver;
    private SharedPreferences prefs;
    private boolean started;

    private HostManager(Context context) {
        super();
        this.started = false;
        this.connectivityReceiver = new ConnectivityReceiver(this);
        HostManager.mContext = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(HostManager.mContext);
    }

    @Override
    protected void finalize() {
        HostManager.mContext.unregisterReceiver(this.connectivityReceiver);
    }

    /**
     * Only the first call creates the instance and sets the context; getInstance returns null
     * until then.
     */
    public static void init(Context context) {
        if(HostManager.instance == null) {
            HostManager.instance = new HostManager(context);
        }
    }

    /**
     * The started flag stops repeated calls from registering the receiver twice or starting more
     * update threads.
     */
    public void start() {
        if(!this.started) {
            this.started = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            HostManager.mContext.registerReceiver(this.connectivityReceiver, filter);
            new Thread(new HostUpdateTask(this)).start();
        }
    }

    public static HostManager getInstance() {
        return HostManager.instance;
    }

    /**
     * network 0 asks for the wifi buckets; any other value asks for the wap ones. A response is
     * applied only when its S field is ok, in any letter case, and it has an R object. Network and
     * JSON errors are only logged and leave the existing hosts as they are.
     */
    final void updateHosts(int network) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketHostManager", "update hosts");
        }
        String url = String.format("http://api.chat.example/v2/user/%s/network/bucket", "0");
        JsonConnection connection = new JsonConnection(url);
        connection.setNeedSession(false);
        connection.setUseGet(true);
        connection.setNeedBaseParams(false);
        RequestParams params = new RequestParams(connection);
        params.put("uuid", "0");
        params.put("type", network == 0 ? "wifi" : "wap");
        if(connection.requestJson() != Connection.NetworkError.OK) {
            Log.e("MarketHostManager", "network error while updating hosts");
        }
        else {
            JSONObject result = connection.getResponse();
            if (result == null) {
                Log.e("MarketHostManager", "json error while updating hosts");
            }
            else {
                try {
                    if (!"ok".equalsIgnoreCase(result.optString("S")) || result.optJSONObject("R") == null) {
                        Log.e("MarketHostManager", "json error while updating hosts");
                    }
                    else {
                        // Buckets are applied before the ISP info is read. A missing ISP field
                        // still leaves the new hosts in place, but skips the timestamp below, so
                        // the next mobile-data check still returns true.
                        JSONObject response = result.getJSONObject("R");
                        this.applyBuckets(response.getJSONObject((network == 0 ? "wifi" : "wap")), network);
                        this.saveIspInfo(response, network);
                        if (network == 1) {
                            this.prefs.edit().putLong("pref_last_get_host", System.currentTimeMillis()).commit();
                        }
                    }
                }
                catch (JSONException e) {
                    Log.e("MarketHostManager", "json error while updating hosts");
                }
            }
        }
    }

    /**
     * Joins isp, province, city, country, ip and tid with underscores into one string. Any missing
     * field throws JSONException back to updateHosts.
     */
    private void saveIspInfo(JSONObject response, int network) throws JSONException {
        String ispInfo = String.format("%s_%s_%s_%s_%s_%d", response.getString("isp"), response.getString("province"), response.getString("city"), response.getString("country"), response.getString("ip"), Integer.valueOf(response.getInt("tid")));
        String key = network == 1 ? "pref_isp_data" : "pref_isp_wifi";
        this.prefs.edit().putString(key, ispInfo).commit();
    }

    /**
     * For each constant of this network, every bucket entry except the last gets its array index
     * as its rank. For example, [a, b, c] gives a:0, b:1 and c:Integer.MAX_VALUE - 1. A bucket
     * that is absent or empty leaves that constant unchanged.
     */
    private void applyBuckets(JSONObject buckets, int network) throws JSONException {
        if(buckets != null) {
            for(HOST host : HOST.values()) {
                if(host.mNetwork == network) {
                    JSONArray hostArray = buckets.optJSONArray(host.mBucketName);
                    if(hostArray != null && hostArray.length() > 0) {
                        Map hostMap = new HashMap(hostArray.length());
                        for(int i = 0; i < hostArray.length() - 1; ++i) {
                            hostMap.put(hostArray.getString(i), Integer.valueOf(i));
                        }

                        // the last host of a bucket is only tried after all others
                        hostMap.put(hostArray.getString(hostArray.length() - 1), Integer.valueOf(Integer.MAX_VALUE - 1));
                        if(!hostMap.isEmpty()) {
                            host.setHosts(hostMap);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns one URL per candidate host, in ascending rank, by replacing the first match of the
     * original host name. An unparsable URL, a host that no constant owns for the current network,
     * or being offline gives a list holding only the original URL. For example, ranks y:0 and x:2
     * put the y URL first.
     */
    public ArrayList getHostUrls(String url) {
        ArrayList urls = new ArrayList();
        String hostName = null;
        try {
            URI uri = URI.create(url);
            hostName = uri.getHost();
        }
        catch(IllegalArgumentException e) {
            Log.e("MarketHostManager", "handle fail error : " + url);
        }

        if(TextUtils.isEmpty(hostName)) {
            urls.add(url);
        }
        else {
            HOST host = HOST.findByHost(hostName);
            if(host == null) {
                urls.add(url);
            }
            else {
                ArrayList entries = new ArrayList(host.mHosts.entrySet());
                Collections.sort(entries, new EntryValueComparator(this));
                for(Map.Entry entry : (ArrayList<Map.Entry>) entries) {
                    urls.add(url.replaceFirst(hostName, (String) entry.getKey()));
                }
            }
        }

        return urls;
    }

    /**
     * Uses the URI authority, which includes any port, so a failure counts only when it exactly
     * equals a stored host name.
     */
    public void markHostFailed(String url) {
        String hostName = null;
        try {
            hostName = URI.create(url).getAuthority();
        }
        catch(IllegalArgumentException e) {
            Log.e("MarketHostManager", "handle fail error : " + url);
        }

        if(!TextUtils.isEmpty(hostName)) {
            HOST.recordFailure(hostName);
        }
    }

    public void clearHostCache() {
        HOST.clearAll();
    }

    /** Returns 0 for wifi, 1 for mobile data and -1 when offline. */
    static int currentNetworkType() {
        int network = -1;
        if(MarketUtils.isNetworkConnected(HostManager.mContext)) {
            network = MarketUtils.isWifiConnected(HostManager.mContext) ? 0 : 1;
        }

        return network;
    }

    /**
     * On wifi, returning true also records the new BSSID. A missing timestamp reads as 0, so the
     * first mobile-data check always updates; 86400000 ms is 24 hours.
     */
    final boolean shouldUpdateHosts(int network) {
        boolean shouldUpdate = false;
        if(network != -1) {
            if(network == 0) {
                String bssid = ((WifiManager) HostManager.mContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getBSSID();
                // on wifi the hosts are refreshed whenever the access point changes
                if(!TextUtils.isEmpty(bssid)
                        && (TextUtils.isEmpty(this.lastBssid) || !TextUtils.equals(bssid, this.lastBssid))) {
                    this.lastBssid = bssid;
                    shouldUpdate = true;
                }
            }
            else {
                // on mobile data the hosts are refreshed at most once a day
                if(network == 1) {
                    if(System.currentTimeMillis() - this.prefs.getLong("pref_last_get_host", 0) > 86400000) {
                        shouldUpdate = true;
                    }
                }
            }
        }

        return shouldUpdate;
    }
}
