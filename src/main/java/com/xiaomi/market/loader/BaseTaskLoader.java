/*
 * Runs a support Loader through a chain of AsyncTasks. onForceLoad empties the queue and resets
 * the index, buildTasks fills it with an optional local cursor task and then an optional network
 * task, and runNextTask starts the first one. Each LoaderTask writes back into the shared loading,
 * result and resultDelivered fields and then calls runNextTask. setCallback reports the current
 * state to a new listener straight away.
 */
package com.xiaomi.market.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.Loader;

import com.google.android.collect.Lists;
import com.xiaomi.market.data.AppQueryListener;
import com.xiaomi.market.data.Chainable;

import java.util.ArrayList;

public abstract class BaseTaskLoader extends Loader {

    /**
     * LoaderTask sets this true in onPreExecute and false in onResultReady; volatile makes writes
     * on one thread visible to reads on another.
     */
    protected volatile boolean loading = false;
    AppQueryListener callback;
    protected boolean useLocal = true;
    protected boolean useNetwork = true;
    protected Chainable result;

    protected boolean deliverResults = true;
    boolean resultDelivered = false;
    private ArrayList pendingTasks = Lists.newArrayList();
    private int nextTaskIndex = 0;

    public BaseTaskLoader(Context context) {
        super(context);
    }

    public void reload() {
        if (!this.isLoading()) {
            // A reload turns the local step off, so only the network task and any subclass-added
            // steps run again.
            this.useLocal = false;
            this.forceLoad();
        }
    }

    public void setUseLocal(boolean useLocal) {
        this.useLocal = useLocal;
    }

    public void setUseNetwork(boolean useNetwork) {
        this.useNetwork = useNetwork;
    }

    public boolean isLoading() {
        return this.loading;
    }

    public void setCallback(AppQueryListener callback) {
        this.callback = callback;
        if (this.callback != null) {
            this.callback.onUserAppsUpdated(this.hasResult(), this.loading);
        }

    }

    protected void onStartLoading() {
        // A stored result is delivered at once as a copy. A new load starts only when nothing is
        // running, and either nothing has loaded yet or the content changed since the last start.
        if (this.result != null) {
            this.deliverResult(this.result.copy());
        }

        if (!this.loading && (this.result == null || this.takeContentChanged())) {
            this.forceLoad();
        }

    }

    protected void onForceLoad() {
        this.pendingTasks.clear();
        this.nextTaskIndex = 0;
        this.buildTasks(this.pendingTasks);
        this.runNextTask();
    }

    protected void buildTasks(ArrayList tasks) {
        if (this.useLocal) {
            CursorTask localTask = this.createLocalTask();
            if (localTask != null) {
                tasks.add(localTask);
            }
        }

        if (this.useNetwork) {
            NetworkLoader networkTask = this.createNetworkTask();
            if (networkTask != null) {
                tasks.add(networkTask);
            }
        }

    }

    // Tasks run one after another; each finished task starts the next pending one.
    protected void runNextTask() {
        if (this.hasNextTask()) {
            AsyncTask task;
            // The index moves past every entry the loop reads, so the chosen task is used up and
            // the next call starts at the entry after it; null entries are skipped.
            for (task = null; task == null && this.hasNextTask(); ++this.nextTaskIndex) {
                task = (AsyncTask) this.pendingTasks.get(this.nextTaskIndex);
            }

            if (task != null) {
                task.execute(new Void[0]);
            }
        }

    }

    protected boolean hasNextTask() {
        return this.nextTaskIndex < this.pendingTasks.size();
    }

    protected CursorTask createLocalTask() {
        return null;
    }

    protected NetworkLoader createNetworkTask() {
        return null;
    }

    protected boolean hasResult() {
        // A result stored while deliverResults is false does not by itself make this true.
        return this.result != null && this.resultDelivered;
    }
}
