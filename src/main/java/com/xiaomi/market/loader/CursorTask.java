/*
 * Local step of a BaseTaskLoader. In the background it runs queryCursor, builds a result from the
 * cursor with buildResult, and passes it together with the loader's current result to
 * mergeResults, whose default keeps only the new result.
 */
package com.xiaomi.market.loader;

import android.database.Cursor;

import com.xiaomi.market.data.Chainable;

public abstract class CursorTask extends LoaderTask {

    final BaseTaskLoader loader;

    protected CursorTask(BaseTaskLoader loader) {
        super(loader);
        this.loader = loader;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.runQuery((Void[]) params);
    }

    protected Chainable runQuery(Void... params) {
        Cursor cursor = this.queryCursor();
        Chainable loaded = this.buildResult(cursor);
        return this.mergeResults(loader.result, loaded);
    }

    protected abstract Cursor queryCursor();

    protected Chainable mergeResults(Chainable current, Chainable loaded) {
        return loaded;
    }

    protected abstract Chainable buildResult(Cursor cursor);
}
