/*
 * Hands out one MarketImage per non-empty key, creating it on the first request and reusing it
 * afterwards.
 */
package com.xiaomi.market.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

class ValueCache {
    private static Map<String, MarketImage> valueCache = new HashMap<String, MarketImage>();

    public synchronized MarketImage getOrCreate(String key) {
        MarketImage cacheValue = null;
        // Null or empty keys get null. The map is static, so all instances share its entries.
        if (!TextUtils.isEmpty(key)) {
            cacheValue = valueCache.get(key);
            if (cacheValue == null) {
                cacheValue = new MarketImage(key);
                valueCache.put(key, cacheValue);
            }
        }

        return cacheValue;
    }
}
