/*
 * Loads the ranked app list for one category. It pairs a network task (HotRankLoader) with a local
 * cursor task (HotRankCursorLoader), and both read categoryId, mContext and categoryUri from this
 * loader. categoryUri is ListUris.hotUri with the category id appended as a path segment.
 */
package com.xiaomi.market.loader;

import android.content.Context;
import android.net.Uri;

import com.xiaomi.market.model.Connection;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.util.ListUris;

public class CategoryAppLoader extends AbstractLoader {
    Context mContext;
    String categoryId;
    Uri categoryUri;

    public CategoryAppLoader(Context context, String categoryId) {
        super(context);
        this.mContext = context;
        this.categoryId = categoryId;
        this.categoryUri = Uri.withAppendedPath(ListUris.hotUri, this.categoryId);
    }

    @Override
    protected ListLoader createNetworkTask() {
        return new HotRankLoader(this);
    }

    @Override
    protected CursorListLoader createLocalTask() {
        return new HotRankCursorLoader(this);
    }

    @Override
    public String getRef() {
        // Builds the full category request URL, then drops as many leading characters as
        // ApiUrls.baseUrl has, leaving the relative part as the reference.
        return Connection.buildUrl(ApiUrls.topListCategoryUrl, categoryId).substring(ApiUrls.baseUrl.length());
    }
}
