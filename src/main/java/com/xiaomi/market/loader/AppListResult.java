/*
 * Result holder for a list of apps; copy returns a new holder that shares the same ArrayList
 * rather than duplicating it.
 */
package com.xiaomi.market.loader;

import com.xiaomi.market.data.Chainable;

import java.util.ArrayList;

public class AppListResult implements Chainable {
    public ArrayList appList;

    @Override
    public Chainable copy() {
        AppListResult that = new AppListResult();
        that.appList = this.appList;
        return that;
    }
}
