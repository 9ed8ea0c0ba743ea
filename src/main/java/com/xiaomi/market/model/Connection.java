/*
 * Callers pick a result form: requestJson parses the body as JSON, executeExternal keeps it as
 * text without market parameters, and requestFile streams it into a file that is deleted on
 * failure. Each goes through request, which adds the base, device, session and background
 * parameters the flags ask for and encodes the query. It then walks the host list, resetting the
 * output before each try and marking a failed host with HostManager. The first HTTP 200 wins, and
 * a ConnectionException from a hook becomes the error it carries. Setters must be called before a
 * request to take effect.
 */
package com.xiaomi.market.model;

import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.market.data.HostManager;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.util.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the market server (or another host): builds the parameters, tries each host
 * HostManager offers for the URL and writes the answer to a stream. Subclasses adjust the
 * parameters, the URL and the connection through the process* hooks.
 */
public class Connection {
    /**
     * OK means a 200 answer arrived; RESULT_ERROR means the body could not be decoded or parsed;
     * NETWORK_ERROR covers bad URLs and every host failing.
     */
    public static enum NetworkError {
        OK, NETWORK_ERROR, AUTH_ERROR, RESULT_ERROR
    }

    /** Created by the first request that needs a session. */
    static SessionManager sessionManager;

    protected String mUrl;
    RequestParams requestParams;
    protected JSONObject responseJson;
    private String externalResponse;

    protected boolean useGet = false;
    boolean mUseStaging = false;
    boolean mBackground = false;
    /**
     * With needParams off no query is sent at all, whatever the other flags say.
     */
    private boolean needParams = true;
    private boolean needBaseParams = false;
    private boolean needId = true;
    private boolean needSession = false;
    private boolean encrypted = false;
    /**
     * With retry off, or with no HostManager, only the given URL is tried.
     */
    private boolean retryEnabled = true;

    public Connection(String url) {
        mUrl = url;
    }

    public Connection(String base, String id) {
        this(buildUrl(base, id));
    }

    public Connection(String url, boolean background) {
        this(url);
        mBackground = background;
    }

    public static String buildUrl(String base, String path) {
        return joinUrl(base, path);
    }

    /** Joins with exactly one "/"; an empty second part gives the first unchanged. */
    public static String joinUrl(String a, String b) {
        // For example "a/" and "/b" give "a/b"; an empty first part gives the second unchanged.
        if (TextUtils.isEmpty(b)) {
            return a;
        }
        if (TextUtils.isEmpty(a)) {
            return b;
        }
        if (a.endsWith("/")) {
            a = a.substring(0, a.length() - 1);
        }
        if (b.startsWith("/")) {
            b = b.substring(1);
        }
        return a + "/" + b;
    }

    public void setUseGet(boolean useGet) {
        this.useGet = useGet;
    }

    public void setNeedParams(boolean needParams) {
        this.needParams = needParams;
    }

    public void setNeedBaseParams(boolean needBaseParams) {
        this.needBaseParams = needBaseParams;
    }

    public void setNeedId(boolean needId) {
        this.needId = needId;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public JSONObject getResponse() {
        return responseJson;
    }

    public String getExternalResponse() {
        return externalResponse;
    }

    public NetworkError requestJson() {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // The stream wrapper lets each host attempt start from an empty buffer.
        NetworkError error = request(new ResettableStream(this, content));
        if (error == NetworkError.OK) {
            try {
                // A body that is not a JSON object turns an OK transfer into RESULT_ERROR.
                responseJson = new JSONObject(content.toString("UTF-8"));
            } catch (JSONException e) {
                Log.e("MarketConnection", "JSON error: " + e);
                error = NetworkError.RESULT_ERROR;
            } catch (UnsupportedEncodingException e) {
                error = NetworkError.RESULT_ERROR;
            }
        }
        return error;
    }

    /** For hosts outside the market: none of the market's own parameters, the answer as text. */
    public NetworkError executeExternal() {
        // Clearing these flags lasts for the life of this object, so later requests on it also
        // skip them.
        needBaseParams = false;
        needId = false;
        needSession = false;
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        NetworkError error = request(new ResettableStream(this, content));
        if (error == NetworkError.OK) {
            try {
                externalResponse = content.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                error = NetworkError.RESULT_ERROR;
            }
        }
        return error;
    }

    public NetworkError requestFile(File file) throws FileNotFoundException {
        ResettableFileStream out = new ResettableFileStream(this, file);
        NetworkError error = request(out);
        // The file is closed before it is deleted, and a close failure is ignored.
        try {
            out.close();
        } catch (IOException e) {
        }
        if (error != NetworkError.OK) {
            file.delete();
        }
        return error;
    }

    protected NetworkError request(WrappedOutputStream out) {
        // Parameters attached earlier are used; otherwise a fresh set is built for this request.
        RequestParams params = requestParams != null ? requestParams : new RequestParams(this);
        if (needParams) {
            if (needBaseParams) {
                params.addSystemParams();
            }
            if (needId) {
                params.addDeviceParams();
            }
            if (needSession) {
                // The shared session is created before its parameter is added.
                initSession();
                params.addSessionParam();
            }
            if (mBackground) {
                params.addBackgroundParam();
            }
        }
        try {
            params = processParams(params);
            String query = needParams ? params.toString() : "";
            // Encryption replaces the whole query with one data field holding its Base64 form,
            // URL-encoded.
            if (encrypted && !TextUtils.isEmpty(query)) {
                query = "data=" + URLEncoder.encode(CryptoUtils.base64EncodeString(query), "UTF-8");
            }
            return request(mUrl, query, params, useGet, false, out);
        } catch (ConnectionException e) {
            return e.error;
        } catch (UnsupportedEncodingException e) {
            return NetworkError.RESULT_ERROR;
        }
    }

    /**
     * Package entry without RequestParams, so processUrl is skipped; a hook exception becomes its
     * error.
     */
    NetworkError request(String url, String params, boolean useGet, boolean useStaging, WrappedOutputStream out) {
        try {
            return request(url, params, null, useGet, useStaging, out);
        } catch (ConnectionException e) {
            return e.error;
        }
    }

    /**
     * Hosts are tried in the order HostManager returns them, and the loop returns on the first
     * success, so later hosts are reached only after failures.
     */
    private NetworkError request(String url, String query, RequestParams params, boolean get,
            boolean useStaging, WrappedOutputStream out) throws ConnectionException {
        if (TextUtils.isEmpty(url)) {
            return NetworkError.NETWORK_ERROR;
        }
        // Staging applies only to URLs under the API base; others go out unchanged.
        if (useStaging && ApiUrls.baseUrl != null && url.startsWith(ApiUrls.baseUrl)) {
            url = "https://staging.market.example/apm/" + url.substring(ApiUrls.baseUrl.length());
        }
        ArrayList hosts = new ArrayList();
        if (retryEnabled && HostManager.getInstance() != null) {
            hosts = HostManager.getInstance().getHostUrls(url);
        } else {
            hosts.add(url);
        }
        for (Object host : hosts) {
            String hostUrl = (String) host;
            try {
                // A host that is not http or https stops the whole request rather than moving on
                // to the next host.
                if (!checkUrl(new URL(hostUrl))) {
                    return NetworkError.NETWORK_ERROR;
                }
            } catch (MalformedURLException e) {
                return NetworkError.NETWORK_ERROR;
            }
            String target = params != null ? processUrl(hostUrl, params) : hostUrl;
            // GET appends the query, using "&" when the URL already has a "?", e.g. x?a=1 plus b=2
            // gives x?a=1&b=2.
            if (get && !TextUtils.isEmpty(query)) {
                target = target + (target.indexOf('?') < 0 ? "?" : "&") + query;
            }
            // The reset discards partial output from a failed earlier host.
            out.reset();
            // The body is null for GET, which selects the GET method in exchange; POST sends the
            // query as a form body.
            if (exchange(marketServerUrl(target), get ? null : query, out)) {
                return NetworkError.OK;
            }
            if (HostManager.getInstance() != null) {
                HostManager.getInstance().markHostFailed(hostUrl);
            }
        }
        return NetworkError.NETWORK_ERROR;
    }

    private boolean exchange(String url, String body, OutputStream out) throws ConnectionException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(body == null ? "GET" : "POST");
            // The hook runs after the method and timeouts are set and before the body is written,
            // so it can add headers.
            connection = processConnection(connection);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream bodyStream = connection.getOutputStream();
                bodyStream.write(body.getBytes("UTF-8"));
                bodyStream.close();
            }
            // Any status other than 200 counts as a failure for this host.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("MarketConnection", "HTTP " + connection.getResponseCode() + " from " + url);
                return false;
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until the end of the stream.
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e("MarketConnection", "connection error: " + e + " from " + url);
            return false;
        } finally {
            // Disconnect runs on success and failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * With the system property market.server set (say http://127.0.0.1:8080), every request goes
     * to that server instead of the host it names; a URL already on the server's machine (a host
     * the server listed itself) keeps its port and only takes the server's scheme.
     */
    static String marketServerUrl(String url) {
        String server = System.getProperty("market.server");
        int start = url.indexOf("://");
        if (TextUtils.isEmpty(server) || start < 0) {
            return url;
        }
        int end = url.indexOf('/', start + 3);
        String authority = end < 0 ? url.substring(start + 3) : url.substring(start + 3, end);
        String path = end < 0 ? "" : url.substring(end);
        String scheme = server.substring(0, server.indexOf("://") + 3);
        // The server's host is its text after the scheme, up to any colon.
        String serverHost = server.substring(scheme.length()).split(":")[0];
        if (authority.startsWith(serverHost + ":")) {
            return scheme + authority + path;
        }
        // Otherwise the server, minus a trailing slash, replaces scheme and authority, and the
        // path is kept.
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + path;
    }

    private void initSession() {
        // The class lock lets only one thread create and initialise the shared session.
        synchronized (Connection.class) {
            if (sessionManager == null) {
                sessionManager = new SessionManager(this);
                sessionManager.init();
            }
        }
    }

    protected RequestParams processParams(RequestParams params) throws ConnectionException {
        return params;
    }

    protected String processUrl(String url, RequestParams params) throws ConnectionException {
        return url;
    }

    /**
     * Subclasses can narrow this check; a false result aborts the request with NETWORK_ERROR.
     */
    protected boolean checkUrl(URL url) {
        return "http".equals(url.getProtocol()) || "https".equals(url.getProtocol());
    }

    protected HttpURLConnection processConnection(HttpURLConnection connection) throws ConnectionException {
        return connection;
    }
}
