/*
 * Base for tasks that fetch JSON from the server. In the background step, a subclass builds the
 * Connection, the JSON response is parsed into a Chainable, and mergeResult combines it with the
 * host loader's current result. By default mergeResult returns the new result unchanged.
 */
package com.xiaomi.market.loader;

import com.xiaomi.market.data.Chainable;
import com.xiaomi.market.model.Connection;

import org.json.JSONObject;

public abstract class NetworkLoader extends LoaderTask {
    final BaseTaskLoader taskLoader;

    protected NetworkLoader(BaseTaskLoader taskLoader) {
        super(taskLoader);
        this.taskLoader = taskLoader;
    }

    protected abstract Connection createConnection();

    protected abstract Chainable parseResponse(JSONObject jsonObject);

    protected Chainable mergeResult(Chainable oldResult, Chainable newResult) {
        return newResult;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The task parameters are cast to Void[] and passed to loadInBackground.
        return loadInBackground((Void[]) params);
    }

    protected Chainable loadInBackground(Void... voidArr) {
        Connection connection = createConnection();

        Chainable result = null;
        // Only NetworkError.OK leads to parsing. Any other status is recorded, and the method
        // returns null.
        Connection.NetworkError status = connection.requestJson();
        if (status == Connection.NetworkError.OK) {
            result = parseResponse(connection.getResponse());
            // The host's existing result is passed as the old value, so subclasses can keep parts
            // of it.
            result = mergeResult(taskLoader.result, result);
        } else {
            recordNetworkError(status);
        }

        return result;
    }
}
