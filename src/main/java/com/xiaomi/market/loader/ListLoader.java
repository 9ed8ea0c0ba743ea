/*
 * Network step for paged app lists. createConnection asks the subclass for a request for the
 * loader's current page, and parseResponse turns the JSON into an AppListResult. mergeResults
 * joins that result with the previous one and sets the shared loader's hasMore. When the merged
 * list differs from the previous one, a ListUpdateTask writes the new page on a background
 * executor. appendMode is fixed from the page at construction time.
 */
package com.xiaomi.market.loader;

import android.text.TextUtils;

import com.xiaomi.market.data.Chainable;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.Connection;
import com.xiaomi.market.widget.BackgroundExecutor;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class ListLoader extends NetworkLoader {
    final AbstractLoader pagedLoader;
    protected boolean appendMode;

    @Override
    protected Chainable mergeResult(Chainable previous, Chainable current) {
        return mergeResults((AppListResult) previous, (AppListResult) current);
    }

    public ListLoader(AbstractLoader loader) {
        super(loader);
        pagedLoader = loader;
        // Page 0 replaces the list; any later page appends to it.
        if (pagedLoader.page == 0) {
            this.appendMode = false;
        } else {
            this.appendMode = true;
        }
    }

    abstract protected void updateDatabase(ArrayList list,
                                           boolean mergeWithPrevious);

    abstract protected Connection createConnection(int pageIndex);

    @Override
    protected final Connection createConnection() {
        return createConnection(pagedLoader.page);
    }

    @Override
    protected AppListResult parseResponse(JSONObject root) {
        ArrayList<AppInfo> appList = com.xiaomi.market.data.MarketDataParser
                .parseGoogleApps(root);
        if (appList != null) {
            if (!appList.isEmpty()) {
                AppListResult result = new AppListResult();
                result.appList = appList;
                return result;
            }
        } else {
            // A null parse marks error -2; an empty list returns null with no error code.
            setErrorCode(-2);
        }
        return null;
    }

    protected AppListResult mergeResults(AppListResult previous,
            AppListResult current) {
        // hasMore stays true only while a page brings at least one app; a null or empty page ends
        // paging with error -3.
        pagedLoader.hasMore = current != null
                && current.appList != null && !current.appList.isEmpty();
        if (!pagedLoader.hasMore) {
            setErrorCode(-3);
        }
        AppListResult result = null;
        if (current != null) {
            // Example: previous [a, b] and page 1 bringing [c] give [a, b, c]; on page 0 the
            // current list alone is kept.
            if (this.appendMode) {
                result = concatResults(previous, current);
            } else {
                result = current;
            }
            // A merged list that matches the previous one app by app returns null and schedules no
            // write. Otherwise only the current page, not the merged list, goes to ListUpdateTask.
            if (previous != null && isSameAppList(previous.appList, result.appList)) {
                result = null;
            } else {
                BackgroundExecutor.execute(new ListUpdateTask(this, current));
            }
        }
        return result;
    }

    private AppListResult concatResults(AppListResult previous, AppListResult current) {
        AppListResult result = new AppListResult();
        result.appList = new ArrayList<AppInfo>();
        if (previous != null) {
            result.appList.addAll(previous.appList);
        }
        if (current != null) {
            result.appList.addAll(current.appList);
        }
        return result;
    }

    /**
     * Compares appIds in order. Two null lists, or two empty ones, count as the same; one null
     * list, different sizes or any differing appId count as different.
     */
    protected boolean isSameAppList(ArrayList previous, ArrayList current) {
        boolean result = false;
        if (previous == null && current == null) {
            result = true;
        } else if (previous != null && current != null) {
            if (previous.size() == current.size()) {
                result = true;
                for (int i = 0; i < previous.size(); i++) {
                    AppInfo p = (AppInfo) previous.get(i);
                    AppInfo c = (AppInfo) current.get(i);
                    if (TextUtils.equals(p.appId, c.appId)) {
                        result = true;
                    } else {
                        result = false;
                        return result;
                    }
                }
            }
        }
        return result;
    }
}
