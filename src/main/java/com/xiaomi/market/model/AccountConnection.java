/*
 * Sends requests for the logged-in account: parameter values are AES-encrypted with the security
 * key from MarketLoginManager, and the URL gets a SHA-1/Base64 signature over the method, the
 * path, the sorted parameters and that key. The userId and serviceToken go out as cookies, and the
 * response body is AES-decrypted before being parsed as JSON. Each override that needs login data
 * reads it from MarketLoginManager at call time. If a needed value is empty, that step ends in
 * AUTH_ERROR.
 */
package com.xiaomi.market.model;

import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.market.util.CryptoUtils;
import com.xiaomi.xmsf.account.MarketLoginManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountConnection extends Connection {
    public AccountConnection(String url) {
        super(url);
    }

    public AccountConnection(String url, String extra) {
        super(url, extra);
    }

    @Override
    public NetworkError requestJson() {
        // The whole body is buffered in memory because it must be decrypted as one string before
        // it can be parsed.
        ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
        NetworkError networkerror = request(new ResettableStream(this, outputstream));
        try {
            if (networkerror == NetworkError.OK) {
                String response = outputstream.toString();
                String security = MarketLoginManager.getInstance().getSecurity();
                // Without a security key the body cannot be decrypted, so even a successful
                // transfer is reported as AUTH_ERROR.
                if (!TextUtils.isEmpty(security)) {
                    responseJson = new JSONObject(CryptoUtils.aesDecrypt(response, security));
                } else {
                    networkerror = NetworkError.AUTH_ERROR;
                }
            }
        } catch (JSONException jsonexception) {
            Log.e("MarketConnectionAccount", (new StringBuilder()).append("JSON error: ").append(jsonexception).toString());
            // A body that decrypts to invalid JSON is reported as RESULT_ERROR, and this call does
            // not assign responseJson.
            networkerror = NetworkError.RESULT_ERROR;
        } finally {
            try {
                // Closing a ByteArrayOutputStream does not affect its contents; the empty catch
                // only satisfies the checked exception.
                outputstream.close();
            } catch (IOException e) {
            }
        }
        return networkerror;
    }

    @Override
    protected RequestParams processParams(RequestParams params)
        throws ConnectionException
    {
        // Replaces the caller's parameters with a copy whose values are encrypted under the
        // current security key; a missing key aborts the request with AUTH_ERROR.
        String security = MarketLoginManager.getInstance().getSecurity();
        if (TextUtils.isEmpty(security)) {
            throw new ConnectionException(this, NetworkError.AUTH_ERROR);
        } else {
            return new AccountRequestParams(this, params, security);
        }
    }

    @Override
    protected boolean checkUrl(URL url) {
        // URLs that already carry a query string are refused outright; all others still go through
        // the base checks.
        if (!TextUtils.isEmpty(url.getQuery())) {
            return false;
        } else {
            return super.checkUrl(url);
        }
    }

    @Override
    protected String processUrl(String url, RequestParams params)
        throws ConnectionException
    {
        URL parsedUrl;
        try {
            parsedUrl = new URL(url);
        } catch (MalformedURLException e) {
            Log.e("MarketConnectionAccount", (new StringBuilder()).append(" URL error :").append(e).toString());
            throw new ConnectionException(this, NetworkError.NETWORK_ERROR);
        }
        // Only the path, not the host or the query, goes into the signature.
        String path = parsedUrl.getPath();
        String query = parsedUrl.getQuery();
        String baseUrl = parsedUrl.toString();
        String security = MarketLoginManager.getInstance().getSecurity();
        if (TextUtils.isEmpty(security)) {
            throw new ConnectionException(this, NetworkError.AUTH_ERROR);
        }
        String signature = "";
        try {
            // The signature covers the HTTP method chosen by useGet, so switching between GET and
            // POST changes it. If UTF-8 encoding throws, the signature stays the empty string.
            signature = URLEncoder.encode(generateSignature(useGet ? "GET" : "POST", path, params.getParams(), security), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("MarketConnectionAccount", (new StringBuilder()).append("generate signature error :").append(e).toString());
        }
        if (TextUtils.isEmpty(query)) {
            return (new StringBuilder()).append(baseUrl).append("?signature=").append(signature).toString();
        } else {
            return (new StringBuilder()).append(baseUrl).append("&signature=").append(signature).toString();
        }
    }

    @Override
    protected HttpURLConnection processConnection(HttpURLConnection connection)
        throws ConnectionException
    {
        String userId = MarketLoginManager.getInstance().getUserId();
        String serviceToken = MarketLoginManager.getInstance().getServiceToken();
        // Both cookies are required; if either value is empty the request is aborted with
        // AUTH_ERROR.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(serviceToken)) {
            throw new ConnectionException(this, NetworkError.AUTH_ERROR);
        }
        String userCookie = (new StringBuilder()).append("userId=").append(userId).toString();
        String tokenCookie = (new StringBuilder()).append("serviceToken=").append(serviceToken).toString();
        // Sets one Cookie header of the form userId=<id>; serviceToken=<token>, which replaces any
        // Cookie header set earlier on this connection.
        connection.setRequestProperty("Cookie", (new StringBuilder()).append(userCookie).append("; ").append(tokenCookie).toString());
        return connection;
    }

    // Joins method, path, non-empty params and the security key, then hashes the result
    private String generateSignature(String method, String path, TreeMap treemap, String security) {
        List parts = new ArrayList();
        if (!TextUtils.isEmpty(method)) {
            parts.add(method.toUpperCase());
        }
        if (!TextUtils.isEmpty(path)) {
            parts.add(path);
        }
        // TreeMap iteration yields keys in sorted order, so the signed string does not depend on
        // the order in which parameters were added.
        if (treemap != null && !treemap.isEmpty()) {
            Iterator iterator = treemap.keySet().iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                String key = (String)iterator.next();
                String value = (String)treemap.get(key);
                // Empty values are left out, as AccountRequestParams also drops them. Example:
                // method post, path /a, params {b=2, a=1, c=} and key k join to POST&/a&a=1&b=2&k.
                if (!TextUtils.isEmpty(value)) {
                    parts.add(String.format("%s=%s", key, value));
                }
            } while (true);
        }
        if (!TextUtils.isEmpty(security)) {
            parts.add(security);
        }
        String joined = TextUtils.join("&", parts);
        return encodeSignature(joined);
    }

    private String encodeSignature(String s) {
        // Takes the SHA-1 of the joined string and Base64-encodes it; a null digest comes back as
        // a null signature.
        byte[] digest = CryptoUtils.sha1(s);
        if (digest == null) {
            return null;
        } else {
            return CryptoUtils.base64Encode(digest);
        }
    }
}
