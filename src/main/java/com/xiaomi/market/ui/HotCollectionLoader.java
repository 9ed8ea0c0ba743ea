/*
 * Fetches one page of the hot collection from the server with an encrypted request, parses it into
 * a CloneableItemList and merges it with the result loaded before. The page number comes from the
 * owning PagedAppLoader's pageCount. The constructor also uses pageCount to decide whether new
 * pages are appended to the old result or replace it. Merging sets the owner's hasMore flag, and
 * both completion paths reach deliverResult, which logs in debug builds and passes the result to
 * the parent's onResultReady.
 */
package com.xiaomi.market.ui;

import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.market.data.Chainable;
import com.xiaomi.market.data.MarketDataParser;
import com.xiaomi.market.loader.NetworkLoader;
import com.xiaomi.market.model.Connection;
import com.xiaomi.market.model.FeedItem;
import com.xiaomi.market.model.RequestParams;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.util.MarketUtils;

import java.util.ArrayList;

import org.json.JSONObject;

class HotCollectionLoader extends NetworkLoader {
    protected boolean accumulate;
    final PagedAppLoader owner;

    public HotCollectionLoader(PagedAppLoader pagedAppLoader) {
        super(pagedAppLoader);
        this.owner = pagedAppLoader;
        // accumulate is fixed when the task is built: page 0 starts a fresh list, any later page
        // appends, and a later change to pageCount does not switch this instance.
        if (pagedAppLoader.pageCount == 0) {
            this.accumulate = false;
        } else {
            this.accumulate = true;
        }
    }

    @Override
    protected void onPreExecute() {
        if (MarketUtils.DEBUG) {
            Log.d("MarketHotCollerctionLoader", "query hot collection from server : begin");
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((CloneableItemList) result);
    }

    protected void deliverResult(CloneableItemList result) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketHotCollerctionLoader", "query hot collection from server : end");
        }
        super.onResultReady(result);
    }

    @Override
    protected Connection createConnection() {
        Connection connection = new Connection(ApiUrls.hotSubjectUrl);
        connection.setEncrypted(true);
        new RequestParams(connection).put("page", "" + this.owner.pageCount);
        return connection;
    }

    @Override
    protected CloneableItemList parseResponse(JSONObject json) {
        // A missing body and an empty or failed parse both set error code -2 and yield null.
        if (json == null) {
            setErrorCode(-2);
            return null;
        }
        ArrayList items = MarketDataParser.parseRecommendGrid(json);
        if (items == null || items.size() <= 0) {
            setErrorCode(-2);
            return null;
        }
        CloneableItemList result = new CloneableItemList();
        result.items = items;
        return result;
    }

    @Override
    protected Chainable mergeResult(Chainable oldResult, Chainable newResult) {
        return mergeResults((CloneableItemList) oldResult, (CloneableItemList) newResult);
    }

    protected CloneableItemList mergeResults(CloneableItemList oldResult, CloneableItemList newResult) {
        CloneableItemList merged;
        // hasMore is false for a null result or an empty item list; for example, a page with 0
        // items clears hasMore and sets error code -3.
        this.owner.hasMore = !(newResult == null || newResult.items == null || newResult.items.isEmpty());
        if (!this.owner.hasMore) {
            setErrorCode(-3);
        }
        CloneableItemList result = null;
        // A null new result returns null after hasMore and the error code have already been set.
        if (newResult == null) {
            return null;
        }
        if (this.accumulate) {
            merged = concatResults(oldResult, newResult);
        } else {
            merged = newResult;
        }
        // Only the new page is compared with the old items, not the merged list; for example, old
        // [a,b] and new [a,b] return null even when accumulating, so nothing new is delivered.
        if (oldResult == null || !isSameList(oldResult.items, newResult.items)) {
            result = merged;
        }
        return result;
    }

    /**
     * Builds a new list with the old items first, so neither input's list is changed.
     */
    private CloneableItemList concatResults(CloneableItemList oldResult, CloneableItemList newResult) {
        CloneableItemList concatenated = new CloneableItemList();
        concatenated.items = new ArrayList<>();
        if (oldResult != null) {
            concatenated.items.addAll(oldResult.items);
        }
        if (newResult != null) {
            concatenated.items.addAll(newResult.items);
        }
        return concatenated;
    }

    /**
     * Two null lists count as equal, while one null list or differing sizes do not. Items are
     * matched position by position on actionUrl, and TextUtils.equals treats two null URLs as
     * equal.
     */
    private boolean isSameList(ArrayList<FeedItem> oldItems, ArrayList<FeedItem> newItems) {
        if (oldItems == null && newItems == null) {
            return true;
        }
        if (oldItems == null || newItems == null || oldItems.size() != newItems.size()) {
            return false;
        }
        for (int i = 0; i < oldItems.size(); i++) {
            if (!TextUtils.equals(oldItems.get(i).actionUrl, newItems.get(i).actionUrl)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onResultReady(Chainable result) {
        deliverResult((CloneableItemList) result);
    }
}
