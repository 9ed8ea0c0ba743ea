package com.xiaomi.market.data;

import com.xiaomi.market.model.LocalAppInfo;

/**
 * Notified about the loading of local apps and about apps being added or updated.
 * 
 * @see LocalAppManager
 */
public interface LocalAppListener {
    public void onLoadStarted();
    public void onLoadFinished();
    public void onAppAdded(LocalAppInfo info);
    public void onAppUpdated(LocalAppInfo info);
    public void onContentChanged();
}
