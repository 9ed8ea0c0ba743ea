/*
 * Builds a JSON object holding the device id, the current time and the keyword, and base64-encodes
 * it as the value parameter. It adds a fixed t parameter and sends the request once on this
 * thread, logging a failure only in debug builds.
 */
package com.xiaomi.market.ui;

import android.util.Log;

import com.xiaomi.market.model.Connection;
import com.xiaomi.market.model.RequestParams;
import com.xiaomi.market.model.UrlConnection;
import com.xiaomi.market.util.CryptoUtils;
import com.xiaomi.market.util.MarketUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Background thread that sends an encrypted, non-retrying search log request for one keyword.
 */
class SearchLogUploadThread extends Thread {
    final String keyword;
    final CommonSearchFragment fragment;

    SearchLogUploadThread(CommonSearchFragment fragment, String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        Connection urlConnection = new UrlConnection("http://tracking.example/tracks");
        urlConnection.setEncrypted(true);
        urlConnection.setRetryEnabled(false);
        RequestParams requestParams = new RequestParams(urlConnection);
        // A JSONObject built from a HashMap has no fixed key order, so the encoded string is
        // stable in its keys but not in their order.
        Map hashMap = new HashMap();
        hashMap.put("IMEI", MarketUtils.getDeviceId());
        hashMap.put("timestamp", System.currentTimeMillis());
        hashMap.put("keyword", this.keyword);
        requestParams.put("value", CryptoUtils.base64EncodeString(new JSONObject(hashMap).toString()));
        requestParams.put("t", "miui_search_baidu");
        // The network result is used only for this debug log; no error reaches the fragment.
        if (urlConnection.executeExternal() != Connection.NetworkError.OK && MarketUtils.DEBUG) {
            Log.d("MarketCommonSearchFragment", "upload MIUI log error");
        }
    }
}
