package com.xiaomi.market.data;

/**
 * Told once the local apps have been loaded.
 */
public interface LocalAppsLoadedListener {
    public void onLocalAppsLoaded();
}
