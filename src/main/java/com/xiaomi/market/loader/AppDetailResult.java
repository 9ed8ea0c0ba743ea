/*
 * Wraps one AppInfo as a chainable loader result; copy returns a new wrapper that shares the same
 * AppInfo reference.
 */
package com.xiaomi.market.loader;

import com.xiaomi.market.data.Chainable;
import com.xiaomi.market.model.AppInfo;

public final class AppDetailResult implements Chainable {

    public AppInfo appInfo;

    public Chainable copy() {
        AppDetailResult detailResult = new AppDetailResult();
        detailResult.appInfo = this.appInfo;
        return detailResult;
    }
}
