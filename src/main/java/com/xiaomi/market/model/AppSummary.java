package com.xiaomi.market.model;

/**
 * Holds summary information about an app.
 */
public class AppSummary {

    /**
     * Strings default to empty rather than null, and numbers to zero, until filled.
     */
    public String mId = "";

    public String displayName = "";
    public String versionName = "";
    public String iconUrl = "";
    public String downloadUrl = "";

    public long fileSize = 0;

    public double rating = 0.0;

    public String md5 = "";

    public AppSummary() {
        // Nothing to do.
    }
}
