/*
 * Turns server JSON and cache database rows into AppInfo, CacheItem, FeedItem and AppSummary
 * objects. readRows first turns each cursor row into a JSONObject keyed by bare column name, with
 * every value as text. That lets the same readers, readApp, readCategory and readFeedItem, serve
 * both network answers and database rows. readList therefore takes either a JSON array or
 * comma-separated text, and the optInt and optLong calls also parse numbers held as strings.
 */
package com.xiaomi.market.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.AppSummary;
import com.xiaomi.market.model.CacheItem;
import com.xiaomi.market.model.FeedItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the market server's JSON answers and the cache database's cursors into model objects.
 * Keys are the database column names; list values are JSON arrays (comma-separated text in the
 * database). Every parse method returns null when its part of the answer is missing.
 */
public class MarketDataParser {

    /** The "apps" array of a list answer; its "host" is the download base of those apps. */
    public static ArrayList parseGoogleApps(JSONObject root) {
        // Both a null root and a missing or non-array "apps" value return null.
        if (root == null || root.optJSONArray("apps") == null) {
            return null;
        }
        // HOST is static, so each answer with a non-empty host overwrites the value from the one
        // before; an empty host leaves it as it was.
        if (!TextUtils.isEmpty(root.optString("host"))) {
            AppInfo.HOST = root.optString("host");
        }
        return parseApps(root.optJSONArray("apps"));
    }

    public static ArrayList parseGoogleSfwApps(JSONObject root) {
        // Unlike the other parse methods, this returns an empty list rather than null when the
        // array is missing.
        ArrayList apps = root == null ? null : parseApps(root.optJSONArray("sfwApps"));
        return apps == null ? new ArrayList() : apps;
    }

    private static ArrayList parseApps(JSONArray array) {
        if (array == null) {
            return null;
        }
        ArrayList apps = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects or lack an app_id are skipped: [{"app_id":"a"},{},"x"]
            // gives one app.
            if (item != null && !TextUtils.isEmpty(item.optString("app_id"))) {
                apps.add(AppInfo.intern(readApp(item)));
            }
        }
        return apps;
    }

    /** The fields as the app uses them: icon holds the price text, developerId the icon path. */
    private static AppInfo readApp(JSONObject item) {
        AppInfo app = AppInfo.create(item.optString("app_id"));
        app.packageName = item.optString("package_name");
        app.displayName = item.optString("display_name");
        // optInt and optLong also parse text such as "12", which is how every value comes back
        // from readRows.
        app.versionCode = item.optInt("version_code");
        app.versionName = item.optString("version_name");
        app.developer = item.optString("developer");
        app.developerId = item.optString("icon");
        app.icon = item.optString("price");
        app.price = app.icon;
        // A missing or non-numeric rating gives 0.
        app.rating = item.optDouble("rating", 0);
        app.size = item.optInt("size");
        app.updateTime = item.optLong("update_time");
        app.description = item.optString("description");
        app.changeLog = item.optString("change_log");
        app.web = item.optString("developer_id");
        app.ratingCount = item.optInt("rating_count");
        app.fitness = item.optInt("fitness");
        // An array ["a","b"] and the text "a,b" both become "a,b".
        app.keyword = TextUtils.join(",", readList(item, "keyword"));
        app.category = TextUtils.join(",", readList(item, "category"));
        app.permissions = readList(item, "category");
        app.screenshots = readList(item, "keyword");
        app.images = readList(item, "screen_shot");
        app.reviews = readList(item, "permission");
        app.dependencies = readList(item, "dependencies");
        // The apk path; the cache database, which has no apk column, keeps it in its web column.
        app.permissionText = item.optString("apk", item.optString("web"));
        app.flags = item.optInt("diff_size");
        return app;
    }

    /** An app's row in the cache database (its app_id is the row's key): readApp's columns, which read it back. */
    public static ContentValues writeApp(AppInfo app) {
        // The app_id is not among the values; the caller supplies the row key.
        ContentValues values = new ContentValues();
        values.put("package_name", app.packageName);
        values.put("display_name", app.displayName);
        values.put("version_code", app.versionCode);
        values.put("version_name", app.versionName);
        values.put("developer", app.developer);
        values.put("icon", app.developerId);
        values.put("price", app.icon);
        values.put("rating", app.rating);
        values.put("size", app.size);
        values.put("update_time", app.updateTime);
        values.put("description", app.description);
        values.put("change_log", app.changeLog);
        values.put("developer_id", app.web);
        values.put("rating_count", app.ratingCount);
        values.put("fitness", app.fitness);
        values.put("keyword", app.keyword);
        values.put("category", app.category);
        // images and reviews are joined into the screen_shot and permission columns, the same
        // columns readApp reads them back from.
        values.put("screen_shot", TextUtils.join(",", app.images));
        values.put("permission", TextUtils.join(",", app.reviews));
        values.put("web", app.permissionText);
        return values;
    }

    private static ArrayList<String> readList(JSONObject item, String key) {
        ArrayList<String> list = new ArrayList<String>();
        // optJSONArray gives null for a string value, so database text falls through to the split
        // branch.
        JSONArray array = item.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } else if (!TextUtils.isEmpty(item.optString(key))) {
            // "a,b" gives [a, b] and "a,,b" gives [a, "", b]; an empty or missing value leaves the
            // list empty.
            list.addAll(Arrays.asList(item.optString(key).split(",")));
        }
        return list;
    }

    public static ArrayList<String> parseInvalidPackages(JSONObject root) {
        if (root == null || root.optJSONArray("invalidPackages") == null) {
            return null;
        }
        // The array was checked above, so readList takes its array branch here.
        return readList(root, "invalidPackages");
    }

    public static Collection<String> parseSuggestions(JSONObject root) {
        return root == null || root.optJSONArray("suggestions") == null ? null : readList(root, "suggestions");
    }

    public static int getResultCode(JSONObject root) {
        // A null root or a missing code reads as 0.
        return root == null ? 0 : root.optInt("code");
    }

    /** Categories: sortOrder "1" marks one with sub-categories. */
    public static ArrayList parseCategories(JSONObject root) {
        JSONArray array = root == null ? null : root.optJSONArray("categories");
        if (array == null) {
            return null;
        }
        ArrayList categories = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            // Elements that are not objects are skipped.
            if (array.optJSONObject(i) != null) {
                categories.add(readCategory(array.optJSONObject(i)));
            }
        }
        return categories;
    }

    private static CacheItem readCategory(JSONObject item) {
        CacheItem category = new CacheItem();
        category.mId = item.optString("category_id");
        category.categoryId = item.optString("category_parent_id");
        category.mName = item.optString("name");
        category.detailUrl = item.optString("description");
        category.iconUrl = item.optString("icon");
        category.mUpdateTime = item.optLong("update_time");
        // The "0" default applies only to JSON without the key; a database row with a null column
        // carries "" from readRows.
        category.sortOrder = item.optString("category_enum", "0");
        return category;
    }

    /** Grid items: row and column are the width and height spans, children the apps shown. */
    public static ArrayList<FeedItem> parseRecommendGrid(JSONObject root) {
        JSONArray array = root == null ? null : root.optJSONArray("items");
        if (array == null) {
            return null;
        }
        ArrayList<FeedItem> items = new ArrayList<FeedItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                FeedItem feedItem = readFeedItem(item);
                // children is replaced only when the item has an "apps" array; otherwise it keeps
                // whatever the new FeedItem starts with.
                ArrayList apps = parseApps(item.optJSONArray("apps"));
                if (apps != null) {
                    feedItem.children = apps;
                }
                items.add(feedItem);
            }
        }
        return items;
    }

    private static FeedItem readFeedItem(JSONObject item) {
        FeedItem feedItem = new FeedItem();
        feedItem.title = item.optString("title");
        feedItem.description = item.optString("description");
        feedItem.info = item.optString("info");
        feedItem.imageUrl = item.optString("image");
        feedItem.type = item.optInt("type");
        feedItem.actionUrl = item.optString("item_id");
        // Both spans default to 1 when absent, so an item fills at least one cell.
        feedItem.spanX = item.optInt("width_count", 1);
        feedItem.spanY = item.optInt("height_count", 1);
        feedItem.status = item.optInt("effect");
        feedItem.timestamp = item.optLong("update_time");
        feedItem.position = item.optInt("position");
        feedItem.priority = item.optInt("priority");
        return feedItem;
    }

    /** Comments: id, comment text, point, time (ms), nickname, user id and the version commented. */
    public static ArrayList<AppSummary> parseComments(JSONObject root) {
        JSONArray array = root == null ? null : root.optJSONArray("comments");
        if (array == null) {
            return null;
        }
        ArrayList<AppSummary> comments = new ArrayList<AppSummary>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                AppSummary comment = new AppSummary();
                comment.mId = item.optString("id");
                comment.downloadUrl = item.optString("comment");
                comment.rating = item.optDouble("point", 0);
                // The comment time goes into fileSize, as optLong.
                comment.fileSize = item.optLong("update_time");
                comment.iconUrl = item.optString("nickname");
                comment.versionName = item.optString("user_id");
                comment.md5 = item.optString("version_name");
                comments.add(comment);
            }
        }
        return comments;
    }

    /** The external search's first answer: the address to search at. */
    public static String parseBaiduSearchUrl(String answer) {
        try {
            // Malformed JSON gives null, while valid JSON without "url" gives an empty string.
            return new JSONObject(answer).optString("url");
        } catch (JSONException e) {
            Log.e("MarketDataParser", "bad search address answer: " + e);
            return null;
        }
    }

    /** The external search's second answer: apps known by their external id. */
    public static ArrayList parseBaiduAppList(String answer) {
        JSONArray array;
        try {
            array = new JSONObject(answer).optJSONArray("apps");
        } catch (JSONException e) {
            Log.e("MarketDataParser", "bad search answer: " + e);
            return null;
        }
        if (array == null) {
            return null;
        }
        ArrayList apps = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                // The prefix is joined to the external id, so "42" becomes the prefixed key rather
                // than a market app id "42".
                AppInfo app = AppInfo.create("baidu-" + item.optString("id"));
                app.packageName = item.optString("package");
                app.displayName = item.optString("name");
                app.versionName = item.optString("version");
                app.size = item.optInt("size");
                // The icon also gets a prefix of its own in front of the external path.
                app.developerId = "baiduurl-" + item.optString("icon");
                app.screenShotUrl = item.optString("date");
                app.permissions = readList(item, "category");
                app.description = item.optString("description");
                apps.add(AppInfo.intern(app));
            }
        }
        return apps;
    }

    /** Rows in ColumnProjections.appColumns order; apps already in memory are kept as they are. */
    public static ArrayList readAppList(Cursor cursor) {
        // The list is made on the first row, so a null or empty cursor gives null, unlike
        // readCategories, which gives an empty list.
        ArrayList apps = null;
        for (JSONObject row : readRows(cursor)) {
            apps = apps == null ? new ArrayList() : apps;
            // Rows with an empty app_id are skipped, but one such row is enough to make the result
            // an empty list rather than null.
            if (!TextUtils.isEmpty(row.optString("app_id"))) {
                apps.add(AppInfo.lookupCached(readApp(row)));
            }
        }
        return apps;
    }

    public static ArrayList readCategories(Cursor cursor) {
        ArrayList categories = new ArrayList();
        for (JSONObject row : readRows(cursor)) {
            categories.add(readCategory(row));
        }
        return categories;
    }

    /** The extra column holds the appIds of the item's apps. */
    public static ArrayList<FeedItem> readRecommends(Cursor cursor) {
        ArrayList<FeedItem> items = new ArrayList<FeedItem>();
        for (JSONObject row : readRows(cursor)) {
            FeedItem item = readFeedItem(row);
            // The extra column is text, so readList splits it: "a,b" looks up a and b, and ids
            // that findById does not know are left out.
            for (String appId : readList(row, "extra")) {
                AppInfo app = AppInfo.findById(appId);
                if (app != null) {
                    item.children.add(app);
                }
            }
            items.add(item);
        }
        return items;
    }

    public static ArrayList<String> readNames(Cursor cursor) {
        ArrayList<String> names = new ArrayList<String>();
        for (JSONObject row : readRows(cursor)) {
            names.add(row.optString("query"));
        }
        return names;
    }

    /** Each row as a JSONObject keyed by column name (without its table); closes the cursor. */
    private static ArrayList<JSONObject> readRows(Cursor cursor) {
        ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
        // A null cursor gives an empty list, and callers iterate it without a check.
        if (cursor == null) {
            return rows;
        }
        try {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i);
                    // "apps.app_id" becomes "app_id", and a name without a dot stays whole, since
                    // lastIndexOf returns -1; a null value is stored as "" so optString never sees
                    // a missing key.
                    row.put(name.substring(name.lastIndexOf('.') + 1), cursor.isNull(i) ? "" : cursor.getString(i));
                }
                rows.add(row);
            }
        } catch (JSONException e) {
            // A JSONException stops the loop; the rows read before it are still returned.
            Log.e("MarketDataParser", "cursor row error: " + e);
        } finally {
            // The cursor is closed on every path, so callers must not use it after this call.
            cursor.close();
        }
        return rows;
    }
}
