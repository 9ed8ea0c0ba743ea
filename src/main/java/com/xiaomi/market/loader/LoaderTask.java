/*
 * Base for every step of a BaseTaskLoader. onPreExecute marks the loader busy and tells the
 * callback. onResultReady, reached from onPostExecute on the main thread, stores and delivers an
 * accepted result, reports to the callback and then starts the loader's next task.
 */
package com.xiaomi.market.loader;

import android.os.AsyncTask;

import com.xiaomi.market.data.Chainable;
import com.xiaomi.market.model.Connection;

public abstract class LoaderTask extends AsyncTask {

    final BaseTaskLoader loader;
    /**
     * 0 means no error. The value is passed to onQueryFinished, and this class never sets it back
     * to 0.
     */
    private int errorCode = 0;

    protected LoaderTask(BaseTaskLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onResultReady((Chainable) result);
    }

    @Override
    protected void onPreExecute() {
        this.loader.loading = true;
        if (this.loader.callback != null) {
            this.loader.callback.onLoading(this.loader.hasResult());
        }
    }

    protected void onResultReady(Chainable result) {
        // loading is cleared even when the result is rejected; the next task's onPreExecute sets
        // it again.
        this.loader.loading = false;
        if (this.isResultValid(result)) {
            this.loader.result = result;
            if (this.loader.deliverResults) {
                this.loader.deliverResult(result);
                this.loader.resultDelivered = true;
            }
        }

        if (this.loader.callback != null) {
            // The index has already moved past this task, so hasNextTask tells the listener
            // whether more steps are queued.
            this.loader.callback.onQueryFinished(this.loader.hasResult(), this.loader.hasNextTask(), this.errorCode);
        }

        this.loader.runNextTask();
    }

    protected boolean isResultValid(Chainable result) {
        return result != null;
    }

    protected void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    // -1 for a network failure, -2 for any other error.
    protected void recordNetworkError(Connection.NetworkError error) {
        if (Connection.NetworkError.OK != error) {
            if (Connection.NetworkError.NETWORK_ERROR == error) {
                this.errorCode = -1;
            } else {
                this.errorCode = -2;
            }
        }

    }
}
