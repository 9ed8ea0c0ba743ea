/*
 * Collects request parameters in a TreeMap so that they iterate in sorted key order, and renders
 * them as a URL-encoded query string. Helpers add device, system, background and session values,
 * and AccountRequestParams builds an encrypted copy from getParams.
 */
package com.xiaomi.market.model;

import android.text.TextUtils;

import com.xiaomi.market.util.CryptoUtils;
import com.xiaomi.market.util.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.TreeMap;

public class RequestParams
{
    final Connection connection;
    private TreeMap params;
    
    public RequestParams(Connection connection)
    {
        this(connection, true);
    }

    public RequestParams(Connection connection, boolean attach)
    {
        this.connection = connection;
        params = new TreeMap();
        // With attach true, the new object registers itself as the connection's requestParams;
        // AccountRequestParams passes false.
        if (attach)
        {
            connection.requestParams = this;
        }
    }

    protected void addDeviceParams() {
        put("clientId", DeviceInfo.UUID);
        // The device id is sent only as its MD5 hash.
        put("imei", CryptoUtils.md5(DeviceInfo.deviceIdValue));
    }

    protected void addSystemParams()
    {
        put("sdk", String.valueOf(DeviceInfo.sdkInt));
        put("os", DeviceInfo.incrementalVersion);
        put("la", DeviceInfo.LANGUAGE);
        put("co", DeviceInfo.COUNTRY);
        put("channel", DeviceInfo.appChannel);
    }

    protected void addBackgroundParam()
    {
        putBoolean("background", true);
    }

    protected void addSessionParam()
    {
        // Adds nothing when there is no session manager or no session id.
        if (Connection.sessionManager != null && !TextUtils.isEmpty(Connection.sessionManager.mSessionId))
        {
            put("session", Connection.sessionManager.mSessionId);
        }
    }

    public RequestParams put(String key, String value)
    {
        // Null becomes the empty string, so rendering never sees null; a repeated key overwrites
        // the earlier value.
        if (value == null)
        {
            value = "";
        }
        params.put(key, value);
        return this;
    }

    public RequestParams putBoolean(String key, boolean flag)
    {
        if (flag)
        {
            params.put(key, "true");
        } else
        {
            params.put(key, "false");
        }
        return this;
    }

    public boolean isEmpty()
    {
        return params.isEmpty();
    }

    @Override
    public String toString()
    {
        if (params.isEmpty())
        {
            return "";
        }
        StringBuilder stringbuilder = new StringBuilder();
        for (Iterator iterator = params.keySet().iterator(); iterator.hasNext();)
        {
            String key = (String)iterator.next();
            stringbuilder.append(key);
            stringbuilder.append("=");
            try
            {
                // Example: {b=x y, a=1} renders as a=1&b=x+y, since URLEncoder turns a space into
                // +.
                stringbuilder.append(URLEncoder.encode((String)params.get(key), "UTF-8"));
            }
            catch (UnsupportedEncodingException e) { }
            stringbuilder.append("&");
        }
        // Drops the trailing & left by the loop; the empty-map check above keeps this from running
        // on an empty builder.
        return stringbuilder.deleteCharAt(stringbuilder.length() - 1).toString();
    }

    /**
     * Returns the live map, not a copy.
     */
    public TreeMap getParams()
    {
        return params;
    }
}
