/*
 * Holds an app's identity and display fields. Equality and hashing use only appId, so items with
 * the same appId match in sets and maps.
 */
package com.xiaomi.market.model;

import android.text.TextUtils;

public class KeyedItem {
    public String appId;

    public String name;

    public String iconUrl;
    public String packageName;
    public int versionCode;
    public String versionName;

    @Override
    public int hashCode() {
        return TextUtils.isEmpty(appId) ? 0 : appId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof KeyedItem) {
            return TextUtils.equals(appId, ((KeyedItem) obj).appId);
        }
        return false;
    }
}
