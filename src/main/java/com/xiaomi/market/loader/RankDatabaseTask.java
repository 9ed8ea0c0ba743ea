/*
 * Reads ranked app rows at the loader's rankUri with the shared app column set, and logs start and
 * finish in debug builds. Both result callbacks go through onRankResult, which hands the result to
 * the parent onResultReady.
 */
package com.xiaomi.market.loader;

import android.database.Cursor;
import android.util.Log;

import com.xiaomi.market.data.Chainable;
import com.xiaomi.market.db.ColumnProjections;
import com.xiaomi.market.util.MarketUtils;

/**
 * Local step of RankLoader. It reads ranked apps stored under the loader's rankUri.
 */
public class RankDatabaseTask extends CursorListLoader {

    final RankLoader rankLoader;

    public RankDatabaseTask(RankLoader rankLoader) {
        super(rankLoader);
        this.rankLoader = rankLoader;
    }

    @Override
    protected void onResultReady(Chainable result) {
        this.onRankResult((AppListResult) result);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onRankResult((AppListResult) result);
    }

    @Override
    protected void onPreExecute() {
        if (MarketUtils.DEBUG) {
            Log.d("MarketRankLoader", "query app rankInfo from database: begin");
        }

        super.onPreExecute();
    }

    protected void onRankResult(AppListResult result) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketRankLoader", "query app rankInfo form database: finished");
        }

        // This must call super: this.onResultReady would call onRankResult again without end.
        super.onResultReady(result);
    }

    @Override
    protected Cursor queryCursor() {
        // With no selection or sort order, every row at rankUri is returned.
        return this.rankLoader.mContext.getContentResolver().query(this.rankLoader.rankUri, ColumnProjections.appColumns, null, null, null);
    }
}
