/*
 * Cursor step for app-list loaders: subclasses supply the cursor, and buildResult turns its rows
 * into an AppListResult through MarketDataParser.readAppList.
 */
package com.xiaomi.market.loader;

import android.database.Cursor;

import com.xiaomi.market.data.MarketDataParser;
import com.xiaomi.market.model.AppInfo;

import java.util.ArrayList;

public abstract class CursorListLoader extends CursorTask {
    final AbstractLoader pagedLoader;

    protected CursorListLoader(AbstractLoader loader) {
        super(loader);
        pagedLoader = loader;
    }

    @Override
    protected AppListResult buildResult(Cursor cursor) {
        ArrayList<AppInfo> appList = MarketDataParser.readAppList(cursor);
        AppListResult result = null;
        // A null or empty list yields a null result rather than an empty holder, so an empty table
        // reads as nothing loaded.
        if (appList != null && !appList.isEmpty()) {
            result = new AppListResult();
            result.appList = appList;
        }
        return result;
    }

}
