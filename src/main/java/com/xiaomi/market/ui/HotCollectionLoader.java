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

/**
 * Network step of PagedAppLoader that fetches one page of hot collections.
 */
class HotCollectionLoader extends NetworkLoader {
    protected boolean accumulate;
    final PagedAppLoader owner;

    public HotCollectionLoader(PagedAppLoader pagedAppLoader) {
        super(pagedAppLoader);
        this.owner = pagedAppLoader;
        // Page 0 replaces the list. Any later page is appended to what was already loaded.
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
    protected void onPostExecute(Object obj) {
        deliverResult((CloneableItemList) obj);
    }

    protected void deliverResult(CloneableItemList cloneableItemList) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketHotCollerctionLoader", "query hot collection from server : end");
        }
        super.onResultReady(cloneableItemList);
    }

    @Override
    protected Connection createConnection() {
        Connection connection = new Connection(ApiUrls.hotSubjectUrl);
        connection.setEncrypted(true);
        // The page number is sent as a string; for example, page 2 becomes "2".
        new RequestParams(connection).put("page", "" + this.owner.pageCount);
        return connection;
    }

    @Override
    protected CloneableItemList parseResponse(JSONObject jSONObject) {
        // A missing body and an empty grid both set error -2 and yield no result.
        if (jSONObject == null) {
            setErrorCode(-2);
            return null;
        }
        ArrayList parseRecommendGrid = MarketDataParser.parseRecommendGrid(jSONObject);
        if (parseRecommendGrid == null || parseRecommendGrid.size() <= 0) {
            setErrorCode(-2);
            return null;
        }
        CloneableItemList cloneableItemList = new CloneableItemList();
        cloneableItemList.items = parseRecommendGrid;
        return cloneableItemList;
    }

    @Override
    protected Chainable mergeResult(Chainable chainable, Chainable chainable2) {
        return mergeResults((CloneableItemList) chainable, (CloneableItemList) chainable2);
    }

    protected CloneableItemList mergeResults(CloneableItemList cloneableItemList, CloneableItemList cloneableItemList2) {
        CloneableItemList cloneableItemList3;
        // hasMore is false whenever the new page is null or has no items. That case also sets
        // error -3.
        this.owner.hasMore = !(cloneableItemList2 == null || cloneableItemList2.items == null || cloneableItemList2.items.isEmpty());
        if (!this.owner.hasMore) {
            setErrorCode(-3);
        }
        CloneableItemList cloneableItemList4 = null;
        // A null new page produces a null merge result.
        if (cloneableItemList2 == null) {
            return null;
        }
        if (this.accumulate) {
            cloneableItemList3 = concatResults(cloneableItemList, cloneableItemList2);
        } else {
            cloneableItemList3 = cloneableItemList2;
        }
        // Returns null when the new items match the previous ones by actionUrl, in order. For
        // example, refetching an unchanged page delivers nothing.
        if (cloneableItemList == null || !isSameList(cloneableItemList.items, cloneableItemList2.items)) {
            cloneableItemList4 = cloneableItemList3;
        }
        return cloneableItemList4;
    }

    /**
     * Old items come first, then the new page's. A null list contributes nothing.
     */
    private CloneableItemList concatResults(CloneableItemList cloneableItemList, CloneableItemList cloneableItemList2) {
        CloneableItemList cloneableItemList3 = new CloneableItemList();
        cloneableItemList3.items = new ArrayList<>();
        if (cloneableItemList != null) {
            cloneableItemList3.items.addAll(cloneableItemList.items);
        }
        if (cloneableItemList2 != null) {
            cloneableItemList3.items.addAll(cloneableItemList2.items);
        }
        return cloneableItemList3;
    }

    /**
     * Lists match only if both are null, or if they are the same size with an equal actionUrl at
     * each index. Other fields are ignored.
     */
    private boolean isSameList(ArrayList<FeedItem> arrayList, ArrayList<FeedItem> arrayList2) {
        if (arrayList == null && arrayList2 == null) {
            return true;
        }
        if (arrayList == null || arrayList2 == null || arrayList.size() != arrayList2.size()) {
            return false;
        }
        for (int i = 0; i < arrayList.size(); i++) {
            if (!TextUtils.equals(arrayList.get(i).actionUrl, arrayList2.get(i).actionUrl)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onResultReady(Chainable chainable) {
        deliverResult((CloneableItemList) chainable);
    }
}
