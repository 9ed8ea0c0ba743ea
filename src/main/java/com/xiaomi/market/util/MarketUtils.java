/*
 * Static helpers shared by the market code: network checks through ConnectivityManager, reads and
 * writes on the default SharedPreferences, notifications, size and text formatting, rounded
 * bitmaps and storage checks. DEBUG is fixed at class load by whether a marker file exists.
 * isStagingEnabled combines it with a preference, and ApiUrls uses the result to pick its server.
 * notificationRequestCode is shared mutable state that each showNotification call advances.
 */
package com.xiaomi.market.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.forfun.ericxiang.R;
import com.xiaomi.market.ui.MainTabActivity;

import java.io.File;

public class MarketUtils {
    public static boolean DEBUG = new File("/data/system/market_staging").exists();
    private static int notificationRequestCode = 0;

    public static boolean isNetworkConnected(Context context) {
        // A network that is still connecting counts as connected; with no active network the
        // result is false.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Type 1 is ConnectivityManager.TYPE_WIFI, and only the active network is checked.
        return activeNetworkInfo != null && activeNetworkInfo.getType() == 1;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Type 0 is ConnectivityManager.TYPE_MOBILE.
        return activeNetworkInfo != null && activeNetworkInfo.getType() == 0;
    }

    public static boolean isDataSaveActive(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // True means images may load (the "Load images" setting): "2" (also the default) always,
        // "1" only on Wi-Fi. Any other value ("0", never) gives false, and only placeholders show.
        boolean alwaysMode = TextUtils.equals(defaultSharedPreferences.getString("pref_key_data_save_mode", "2"), "2");
        boolean wifiOnlyMode = TextUtils.equals(defaultSharedPreferences.getString("pref_key_data_save_mode", "2"), "1");
        return alwaysMode || (wifiOnlyMode && isWifiConnected(context));
    }

    public static void showNotification(Context context, Intent intent, String title, String tickerText, int icon, String tag) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = icon;
        notification.tickerText = tickerText;
        notification.when = System.currentTimeMillis();
        // 16 is Notification.FLAG_AUTO_CANCEL, so tapping the notification removes it.
        notification.flags |= 16;
        if (intent == null) {
            // Without an intent, tapping opens MainTabActivity.
            intent = new Intent(context, MainTabActivity.class);
        }
        // 1207959552 is PendingIntent.FLAG_ONE_SHOT | FLAG_UPDATE_CURRENT (immutable, as targets
        // from 31 require). The request code grows
        // with each call so earlier pending intents are not reused.
        notification.setLatestEventInfo(context, title, tickerText, PendingIntent.getActivity(context, notificationRequestCode, intent, 1207959552 | PendingIntent.FLAG_IMMUTABLE));
        notificationRequestCode++;
        // The id is always 0, so a later notification with the same tag replaces this one, and
        // cancelNotification removes it by the same tag and id.
        notificationManager.notify(tag, 0, notification);
    }

    public static void cancelNotification(Context context, String tag) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(tag, 0);
    }

    public static boolean isTablet(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Width in density-independent pixels; 1080 pixels at density 3.0 is 360, so not a tablet.
        float f = ((float) displayMetrics.widthPixels) / displayMetrics.density;
        return f > 480.0f;
    }

    public static boolean isDownloadWifiOnly(Context context) {
        boolean wifiOnly = false;
        // The system setting is read only when the DeviceInfo flag is set; only a stored 1 means
        // Wi-Fi only, and a missing setting reads as 0.
        if (!DeviceInfo.isMiuiCloudService) {
            return false;
        }
        if (1 == Settings.System.getInt(context.getContentResolver(), "download_only_on_wifi", 0)) {
            wifiOnly = true;
        }
        return wifiOnly;
    }

    public static boolean isStagingEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_key_use_staging", false) && DEBUG;
    }

    /**
     * Thresholds are strict, so 1024 prints as bytes and 1536 as "1.5" with the kilobytes unit;
     * negative sizes give an empty string, and the decimal separator follows the default locale.
     */
    public static String formatFileSize(long size, Context context) {
        if (size < 0) {
            return "";
        }
        String sizeText;
        int unitRes;
        if (size > 1048576) {
            sizeText = String.format("%.1f", Double.valueOf((((double) size) * 1.0d) / 1048576.0d));
            unitRes = R.string.megabytes_unit;
        } else if (size > 1024) {
            sizeText = String.format("%.1f", Double.valueOf((((double) size) * 1.0d) / 1024.0d));
            unitRes = R.string.kilobytes_unit;
        } else {
            sizeText = String.valueOf(size);
            unitRes = R.string.bytes_unit;
        }
        return context.getString(unitRes, sizeText);
    }

    public static Bitmap makeRoundImage(Bitmap bitmap, int radiusX, int radiusY) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint(1);
        // Corner radii are capped at a third of the shorter side, so 4 on a 9x9 bitmap becomes 3.
        int maxRadius = Math.min(width, height) / 3;
        int cornerX = Math.min(radiusX, maxRadius);
        int cornerY = Math.min(radiusY, maxRadius);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, (float) width, (float) height), (float) cornerX, (float) cornerY, paint);
        // SRC_IN keeps the source pixels only where the rounded rectangle was painted, which
        // clears the corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return createBitmap;
    }

    public static String getDeviceId() {
        String deviceId = TelephonyManager.getDefault().getDeviceId();
        // A null or empty device id becomes an empty string.
        return TextUtils.isEmpty(deviceId) ? "" : deviceId;
    }

    public static void putLongPref(String key, long value, Context context) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putLong(key, value);
        // commit writes synchronously, and its boolean result is not checked.
        edit.commit();
    }

    public static long getLongPref(String key, Context context) {
        // A missing key reads as 0.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0);
    }

    public static boolean getBooleanPref(String key, Context context, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBooleanPref(String key, boolean value, Context context) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static String abbreviate(String text) {
        // Strings longer than 6 characters are cut to their first 6 plus "...", so "Calculator"
        // becomes "Calcul..."; null and short strings are returned as given.
        if (!(TextUtils.isEmpty(text) || text.length() <= 6)) {
            text = text.substring(0, 6) + "...";
        }
        return text;
    }

    public static boolean isExternalStorageAvailable(boolean needWrite) {
        String externalStorageState = Environment.getExternalStorageState();
        // A read-only mount counts only when writing is not needed, and every other state returns
        // false.
        if ("mounted".equals(externalStorageState)) {
            return true;
        }
        if (!"mounted_ro".equals(externalStorageState) || needWrite) {
            return false;
        }
        return true;
    }
}
