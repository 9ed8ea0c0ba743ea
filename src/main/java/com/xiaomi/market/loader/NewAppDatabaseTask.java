/*
 * Reads the stored new-app rows through the content resolver with the shared app column set, and
 * logs start and finish in debug builds. onResultReady and onPostExecute both go through
 * onNewAppResult, which passes the result to the parent onResultReady.
 */
package com.xiaomi.market.loader;

import android.database.Cursor;
import android.util.Log;

import com.xiaomi.market.data.Chainable;
import com.xiaomi.market.db.ColumnProjections;
import com.xiaomi.market.util.MarketUtils;

/**
 * Local step of NewAppLoader. It reads the new apps stored under the loader's contentUri.
 */
class NewAppDatabaseTask extends CursorListLoader {

    final NewAppLoader newAppLoader;

    NewAppDatabaseTask(NewAppLoader newAppLoader) {
        super(newAppLoader);
        this.newAppLoader = newAppLoader;
    }

    @Override
    protected void onResultReady(Chainable result) {
        this.onNewAppResult((AppListResult) result);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onNewAppResult((AppListResult) result);
    }

    @Override
    protected void onPreExecute() {
        if (MarketUtils.DEBUG) {
            Log.d("MarketNewAppLoader", "query new online category app from database : begin");
        }

        super.onPreExecute();
    }

    protected void onNewAppResult(AppListResult result) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketNewAppLoader", "query new online category app from database : finished");
        }

        // This must call super: this.onResultReady would loop back into onNewAppResult.
        super.onResultReady(result);
    }

    @Override
    protected Cursor queryCursor() {
        // No selection or sort order is given, so every row at contentUri comes back in the
        // provider's order.
        return this.newAppLoader.mContext.getContentResolver().query(this.newAppLoader.contentUri, ColumnProjections.appColumns, null, null, null);
    }
}
