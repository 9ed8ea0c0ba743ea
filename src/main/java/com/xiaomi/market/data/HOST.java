/*
 * Keeps, for each network type and host bucket, a map from candidate host name to an integer rank,
 * where a lower rank is tried earlier and a failure moves a host later. Each constant saves its
 * map in its own SharedPreferences file named after the constant. That file is reached through the
 * static context HostManager sets, so HostManager.init must run before load, persist or
 * clearPrefs. HostManager replaces maps through setHosts, reads them through findByHost and
 * mHosts, and reports failures through recordFailure.
 */
package com.xiaomi.market.data;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.market.util.MarketUtils;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

enum HOST {
    HOST_API_WIFI("market.xiaomi.com", "market.example", 0, false),
    HOST_FILE_WIFI("market.xiaomi.com", "file.market.example", 0, true),
    HOST_API_DATA("market.xiaomi.com", "market.example", 1, false),
    HOST_FILE_DATA("market.xiaomi.com", "file.market.example", 1, true);

    String mBucketName;
    private String mDefaultHost;
    /**
     * Maps host name to Integer rank. setHosts replaces the whole map, so a reader holding the old
     * reference keeps seeing the old ranks.
     */
    ConcurrentHashMap mHosts;
    int mNetwork;
    private String mPrefName;
    private boolean mPreferDefault;

    private HOST(String bucketName, String defaultHost, int network, boolean preferDefault) {
        mHosts = new ConcurrentHashMap();
        mBucketName = bucketName;
        mDefaultHost = defaultHost;
        mPrefName = this.toString();
        mNetwork = network;
        mPreferDefault = preferDefault;
        // hosts with lower values are tried first
        if(mPreferDefault) {
            mHosts.put(mDefaultHost, -1);
        }
        else {
            mHosts.put(mDefaultHost, Integer.MAX_VALUE - 1);
        }
    }

    /**
     * Matches only the default host together with the current network type. Offline (-1) gives
     * null, and two constants sharing a default host are told apart by network.
     */
    public static HOST findByHost(String hostValue) {
        HOST result = null;
        int network = HostManager.currentNetworkType();
        if(network != -1) {
            for(HOST host : HOST.values()) {
                if(TextUtils.equals(host.mDefaultHost, hostValue) && host.mNetwork == network) {
                    result = host;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Adds one to hostName's rank in every constant that holds it. Ranks of -1 and
     * Integer.MAX_VALUE - 1 never change, so a preferred default host and a bucket's last host
     * keep their place. For example, 2 becomes 3 and is saved at once.
     */
    public static void recordFailure(String hostName) {
        for(HOST host : HOST.values()) {
            Integer failures = ((Integer) host.mHosts.get(hostName));
            if(failures != null && failures.intValue() < Integer.MAX_VALUE - 1 && failures.intValue() > -1) {
                Integer increased = Integer.valueOf(failures.intValue() + 1);
                host.mHosts.put(hostName, increased);
                host.persist();
            }
        }
    }

    /**
     * A null or empty map leaves the current hosts as they are. Hosts absent from the new map are
     * dropped. The default host is always present afterwards, with -1 or Integer.MAX_VALUE - 1
     * unless it already had a rank.
     */
    public void setHosts(Map hosts) {
        if(hosts != null && !hosts.isEmpty()) {
            ConcurrentHashMap newHosts = new ConcurrentHashMap(hosts);
            if(!newHosts.containsKey(mDefaultHost)) {
                if(mPreferDefault) {
                    newHosts.put(mDefaultHost, -1);
                }
                else {
                    newHosts.put(mDefaultHost, Integer.MAX_VALUE - 1);
                }
            }

            // hosts that are still present keep their current values
            Iterator iterator = ((AbstractMap) mHosts).keySet().iterator();
            while(iterator.hasNext()) {
                String hostName = (String) iterator.next();
                if(newHosts.containsKey(hostName)) {
                    newHosts.put(hostName, mHosts.get(hostName));
                }
            }

            mHosts = newHosts;
            this.persist();
            if(MarketUtils.DEBUG) {
                Log.d("MarketHostManager", "host changed for " + this.toString() + "\n" + this.describeHosts());
            }
        }
    }

    /**
     * Clears the file first so that hosts no longer in mHosts vanish from preferences; commit
     * writes synchronously.
     */
    private void persist() {
        SharedPreferences.Editor editor = HostManager.mContext.getSharedPreferences(mPrefName, 0).edit();
        editor.clear();
        Iterator iterator = mHosts.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            editor.putInt((String) entry.getKey(), ((Integer) entry.getValue()).intValue());
        }

        editor.commit();
    }

    private void clearPrefs()
	{
        HostManager.mContext.getSharedPreferences(mPrefName, 0).edit().clear().commit();
    }

    public static void clearAll()
	{
        HOST[] hosts = HOST.values();
        for(HOST host : hosts)
		{
            host.clearPrefs();
        }
    }

    /**
     * Empty or missing preferences keep the ranks already in memory. Otherwise the stored map
     * replaces them, and the default host is added back if it is absent.
     */
    public void load()
	{
        SharedPreferences sharedPreferences = HostManager.mContext.getSharedPreferences(mPrefName, 0);
        if(sharedPreferences != null)
		{
            Map all = sharedPreferences.getAll();
            if(all != null && all.size() > 0)
			{
                mHosts.clear();
                Iterator iterator = all.entrySet().iterator();
                while(iterator.hasNext())
				{
                    Map.Entry entry = (Map.Entry) iterator.next();
                    mHosts.put(entry.getKey(), ((Integer) entry.getValue()));
                }

                if(!mHosts.containsKey(mDefaultHost))
				{
                    if(mPreferDefault)
					{
                        mHosts.put(this.mDefaultHost, -1);
                    }
                    else
					{
                        mHosts.put(this.mDefaultHost, Integer.MAX_VALUE - 1);
                    }
                }
            }
        }
    }

    /**
     * Debug text with one indented host:rank pair per line.
     */
    private String describeHosts()
	{
        StringBuilder builder = new StringBuilder();
        Iterator iterator = mHosts.entrySet().iterator();
        while(iterator.hasNext())
		{
            Map.Entry entry = (Map.Entry) iterator.next();
            builder.append("  ").append((String) entry.getKey()).append(":").append(entry.getValue()).append("\n");
        }

        return builder.toString();
    }
}
