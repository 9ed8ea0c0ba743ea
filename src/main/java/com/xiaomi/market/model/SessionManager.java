/*
 * Obtains and stores the session identifier for the owning Connection, keeping it across runs in
 * the default shared preferences next to a device-info hash. The entry point is init. If the
 * stored hash matches the current one, init reuses the stored session and starts a background
 * SaveSessionTask. Otherwise it sends the full device info through requestSession, which has
 * parseSession turn the reply into mSessionId, and then persists the new hash and session pair.
 * mSessionId is the state shared by these methods.
 */
package com.xiaomi.market.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.market.MarketApp;
import com.xiaomi.market.model.Connection.NetworkError;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.util.CryptoUtils;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.MarketUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages acquisition and storing of the session identifier for the {@link Connection}
 * class.
 */
class SessionManager {

    /**
     * The owning connection, which supplies the request call and the mUseStaging and mBackground
     * flags read below.
     */
    final Connection mConnection;
    /**
     * Current session id, set by init from preferences or by parseSession on a successful reply;
     * it stays null until init runs.
     */
    String mSessionId;

    SessionManager(Connection connection) {
        mConnection = connection;
    }
    
    /**
     * After this returns, mSessionId holds either a server-issued id or the saved preference
     * value.
     */
    public void init() {
        // Reuse the saved session if it was created for the same client hash.
        Context context = MarketApp.getAppContext();
        SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(context);
        String clientHash = saved.getString("last_client_hash", "");
        String sessionId = saved.getString("last_session", "");
        // A matching hash skips the network round trip: the stored session is used as is and
        // handed to refreshSession.
        if (clientHash.equals(DeviceInfo.getDeviceInfoHash())) {
            mSessionId = sessionId;
            refreshSession(sessionId);
            return;
        }
        
        // Otherwise acquire a new session; on failure fall back to the saved one.
        NetworkError error = requestSession(buildFullInfo());
        // On failure mSessionId falls back to the saved id even though it was stored under a
        // different hash, and nothing is persisted, so the next init takes this path again.
        if (error != NetworkError.OK) {
            Log.e("MarketConnection", "create session error : " + error.toString());
            mSessionId = sessionId;
            return;
        }

        // If the session was acquired fine, remember this session (and associated device
        // fingerprint).
        saved.edit()
                .putString("last_client_hash", DeviceInfo.getDeviceInfoHash())
                .putString("last_session", mSessionId)
                .commit();
    }

    /**
     * Starts a SaveSessionTask on a new thread only for a non-empty saved session, so init returns
     * without waiting for it.
     */
    private void refreshSession(String lastSession) {
        // Nothing to do without a saved session.
        if (TextUtils.isEmpty(lastSession)) {
            return;
        }
        Runnable r = new SaveSessionTask(this, lastSession);
        new Thread(r).start();
    }

    /**
     * Posts sessionInfo to the user-device URL and collects the body in memory through a
     * ResettableStream; only an OK transport result is parsed, so a failed request leaves
     * mSessionId untouched.
     */
    public NetworkError requestSession(String sessionInfo) {
        String url = ApiUrls.userDeviceUrl;
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // Passed as the fourth argument to request: true only when the connection has mUseStaging
        // set and MarketUtils.isStagingEnabled returns false.
        boolean staging = mConnection.mUseStaging && !MarketUtils.isStagingEnabled(MarketApp.getAppContext());
        NetworkError status = mConnection.request(url, sessionInfo, false, staging, new ResettableStream(mConnection, content));
        if (status == NetworkError.OK) {
            status = parseSession(content.toString());
        }
        // The buffer is closed on every path, and an IOException from close does not change the
        // returned status.
        try {
            content.close();
        } catch (IOException ioex) {
        }
        return status;
    }
    
    /**
     * Builds a short form of the device information as an "info=" request parameter.
     */
    final String buildShortInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("resolution", DeviceInfo.screenSize);
            object.put("imei", DeviceInfo.deviceIdValue);
            object.put("marketVersionName", DeviceInfo.versionName);
            object.put("miui", DeviceInfo.isMiuiCloudService);
            object.put("version", DeviceInfo.incrementalVersion);
            object.put("model", DeviceInfo.MODEL);

            // Network type is binary: anything for which isWifiConnected is false is reported as
            // data.
            if (MarketUtils.isWifiConnected(MarketApp.getAppContext())) {
                object.put("net", "wifi");
            } else {
                object.put("net", "data");
            }
            // For foreground connections the background key is left out rather than set to false.
            if (mConnection.mBackground) {
                object.put("background", true);
            }
        } catch (JSONException jsonEx) {
            // A JSON failure yields an empty string without the info= prefix.
            return "";
        }
        String encode = "";
        try {
            encode = CryptoUtils.base64EncodeString(object.toString());
            // The JSON text is first encoded by CryptoUtils and then URL-encoded, so characters
            // such as '+', '/' and '=' survive as a parameter value; UTF-8 is always supported, so
            // the catch below is not reached in practice.
            encode = URLEncoder.encode(encode, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
        }
        return "info=" + encode;
    }

    /**
     * Builds the full device information as an "info=" request parameter.
     *
     * @return the device info request parameter
     */
    private String buildFullInfo() {
        // This fuller fingerprint is what init sends when it has to create a new session.
        JSONObject object = new JSONObject();
        try {
            object.put("resolution", DeviceInfo.screenSize);
            object.put("density", DeviceInfo.densityDpi);
            object.put("navigation", DeviceInfo.reqNavigation);
            object.put("keyboard", DeviceInfo.reqKeyboardType);
            object.put("touchScreen", DeviceInfo.reqTouchScreen);
            object.put("glEsVersion", DeviceInfo.glEsVersion);
            // List-valued properties are flattened to comma-separated strings, e.g. features a and
            // b become "a,b".
            object.put("feature", TextUtils.join(",", DeviceInfo.systemFeatures));
            object.put("library", TextUtils.join(",", DeviceInfo.sharedLibraries));
            object.put("glExtension", TextUtils.join(",", DeviceInfo.eglExtensions));

            object.put("model", DeviceInfo.MODEL);
            object.put("device", DeviceInfo.DEVICE);
            object.put("product", DeviceInfo.PRODUCT);
            object.put("board", DeviceInfo.BOARD);
            object.put("hardware", DeviceInfo.HARDWARE);
            object.put("manufacturer", DeviceInfo.MANUFACTURER);
            object.put("brand", DeviceInfo.BRAND);
            object.put("buildType", DeviceInfo.buildType);
            object.put("sdk", DeviceInfo.sdkInt);
            object.put("version", DeviceInfo.incrementalVersion);
            object.put("release", DeviceInfo.RELEASE);
            object.put("miui", DeviceInfo.isMiuiCloudService);

            // Get information about the Market itself.
            object.put("marketVersion", DeviceInfo.versionCode);
            object.put("marketVersionName", DeviceInfo.versionName);
            object.put("systemMarket", DeviceInfo.isSystemApp);

            // Miscellaneous properties.
            object.put("country", DeviceInfo.COUNTRY);
            object.put("language", DeviceInfo.LANGUAGE);
            object.put("carrier", DeviceInfo.simOperator);

            object.put("clientId", DeviceInfo.UUID);
            object.put("imei", DeviceInfo.deviceIdValue);
            object.put("channelId", DeviceInfo.CHANNEL_ID);
            if (MarketUtils.isWifiConnected(MarketApp.getAppContext())) {
                object.put("net", "wifi");
            } else {
                object.put("net", "data");
            }
            if (mConnection.mBackground) {
                object.put("background", true);
            }
        } catch (JSONException jsonEx) {
            // As in buildShortInfo, a JSON failure returns an empty string, which requestSession
            // then sends unchanged.
            return "";
        }
        String encode = "";
        try {
            encode = CryptoUtils.base64EncodeString(object.toString());
            encode = URLEncoder.encode(encode, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
        }
        return "info=" + encode;
    }


    /**
     * Expects a JSON reply with an integer code and a string message; e.g.
     * {"code":1,"message":"abc"} sets mSessionId to abc and returns OK, while code 0 returns
     * RESULT_ERROR and leaves mSessionId unchanged.
     */
    private NetworkError parseSession(String str) {
        if (TextUtils.isEmpty(str)) {
            return NetworkError.RESULT_ERROR;
        }
        try {
            JSONObject jsonObj = new JSONObject(str);
            int code = jsonObj.getInt("code");
            // message is read before code is checked, so a reply that lacks message becomes
            // RESULT_ERROR through the JSONException path whatever its code.
            String session = jsonObj.getString("message");
            if (code != 1) {
                return NetworkError.RESULT_ERROR;
            }
            mSessionId = session;
        } catch (JSONException e) {
            return NetworkError.RESULT_ERROR;
        }
        return NetworkError.OK;
    }
}
