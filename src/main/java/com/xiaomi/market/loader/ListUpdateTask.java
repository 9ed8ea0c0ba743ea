/*
 * Background job that stores a fetched page: it updates each app's row through the content
 * resolver, then calls the owning ListLoader's updateDatabase with the list and its appendMode.
 */
package com.xiaomi.market.loader;

import android.net.Uri;

import com.xiaomi.market.data.MarketDataParser;
import com.xiaomi.market.model.AppInfo;

import java.util.ArrayList;

class ListUpdateTask implements Runnable {
    final ListLoader owner;
    final AppListResult result;

    ListUpdateTask(ListLoader owner, AppListResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        // The apps' rows first: every cached list is read joined with them.
        for (AppInfo app : (ArrayList<AppInfo>) result.appList) {
            // Each row is addressed by a content URI ending in the app's appId and filled from
            // MarketDataParser.writeApp.
            owner.pagedLoader.mContext.getContentResolver().update(Uri.parse("content://com.example.market.dbcache/app/" + app.appId),
                    MarketDataParser.writeApp(app), null, null);
        }
        owner.updateDatabase(result.appList, owner.appendMode);
    }
}
