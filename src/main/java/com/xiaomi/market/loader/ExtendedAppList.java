/*
 * App-list result that also carries section and banner lists; copy is overridden so a copy keeps
 * all three lists, each shared by reference with the original.
 */
package com.xiaomi.market.loader;

import com.xiaomi.market.data.Chainable;

import java.util.ArrayList;

public class ExtendedAppList extends AppListResult {
    public ArrayList sectionApps;
    public ArrayList bannerApps;

    @Override
    public Chainable copy() {
        ExtendedAppList that = new ExtendedAppList();
        that.appList = this.appList;
        that.sectionApps = this.sectionApps;
        that.bannerApps = this.bannerApps;
        return that;
    }
}
