/*
 * Identifies an app by appId alone: equals and hashCode ignore packageName and displayName, and a
 * null or empty appId hashes to 0.
 */
package com.xiaomi.market.model;

import android.text.TextUtils;

public class AppKey {
    public String appId;
    public String packageName;
    public String displayName;

    @Override
    public int hashCode() {
        return TextUtils.isEmpty(this.appId) ? 0 : this.appId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AppKey && TextUtils.equals(this.appId, ((AppKey) obj).appId);
    }
}
