/*
 * Keeps the market's server endpoint addresses as shared static strings and switches them between
 * a production and a staging server. switchEnvironment asks MarketUtils.isStagingEnabled which
 * server to use. Each server method sets baseUrl, rebuilds every endpoint from it, then passes the
 * matching sandbox flag to AccountConfig. The fields are plain static state with no locking, so
 * readers see whatever the last switch wrote.
 */
package com.xiaomi.market.util;

import android.content.Context;

import com.xiaomi.xmsf.account.AccountConfig;

public class ApiUrls {
    /**
     * Every endpoint field is null until one of the three public methods runs; after that each is
     * baseUrl followed by a fixed path.
     */
    public static String appIdUrl;
    public static String appPackageUrl;
    public static String baseUrl;
    public static String categoryUrl;
    public static String commentAppUrl;
    public static String commentListUrl;
    public static String downloadUrl;
    public static String featuredUrl;
    public static String hotFeaturedUrl;
    public static String hotSubjectUrl;
    public static String searchSuggestUrl;
    public static String searchUrl;
    public static String subjectUrl;
    public static String systemAppDownloadUrl;
    public static String systemAppIdUrl;
    public static String systemAppUpdateUrl;
    public static String systemAppUpdateV2Url;
    public static String topFeaturedBottomUrl;
    public static String topFeaturedClassifyUrl;
    public static String topFeaturedTopUrl;
    public static String topListCategoryUrl;
    public static String topListUrl;
    public static String updateInfoUrl;
    public static String updateInfoV2Url;
    public static String updateListCategoryUrl;
    public static String userDeviceUrl;

    /**
     * Staging is chosen only when the staging preference is on and the DEBUG marker file exists,
     * since isStagingEnabled requires both.
     */
    public static void switchEnvironment(Context context) {
        if (MarketUtils.isStagingEnabled(context)) {
            useStagingServer();
        } else {
            useProductionServer();
        }
    }

    public static void useProductionServer() {
        baseUrl = "https://market.example/apm/";
        // Must come after the baseUrl assignment, because every endpoint is built by concatenating
        // onto the current baseUrl.
        buildEndpointUrls();
        AccountConfig.setSandbox(false);
    }

    public static void useStagingServer() {
        baseUrl = "https://staging.market.example/apm/";
        buildEndpointUrls();
        AccountConfig.setSandbox(true);
    }

    /**
     * Overwrites all endpoint fields from the current baseUrl, and is only called right after
     * baseUrl has been assigned.
     */
    private static void buildEndpointUrls() {
        updateInfoUrl = baseUrl + "updateinfo";
        updateInfoV2Url = baseUrl + "updateinfo/v2";
        systemAppUpdateUrl = baseUrl + "systemapp/update";
        systemAppUpdateV2Url = baseUrl + "systemapp/update/v2";
        downloadUrl = baseUrl + "download";
        systemAppDownloadUrl = baseUrl + "systemapp/download";
        featuredUrl = baseUrl + "featured";
        topListUrl = baseUrl + "toplist";
        commentListUrl = baseUrl + "comment/list";
        commentAppUrl = baseUrl + "comment/app";
        appIdUrl = baseUrl + "app/id";
        appPackageUrl = baseUrl + "app/package";
        systemAppIdUrl = baseUrl + "systemapp/id";
        categoryUrl = baseUrl + "category";
        topListCategoryUrl = baseUrl + "toplist/category";
        updateListCategoryUrl = baseUrl + "updatelist/category";
        hotFeaturedUrl = baseUrl + "hotfeatured";
        hotSubjectUrl = baseUrl + "hotsubject";
        searchUrl = baseUrl + "search";
        searchSuggestUrl = baseUrl + "search/suggest";
        topFeaturedTopUrl = baseUrl + "topfeatured/top";
        topFeaturedBottomUrl = baseUrl + "topfeatured/bottom";
        topFeaturedClassifyUrl = baseUrl + "topfeatured/classify";
        subjectUrl = baseUrl + "subject";
        userDeviceUrl = baseUrl + "user/device";
    }
}
