/*
 * Loads a category's recommended apps through a network task and a local database task, both built
 * from this loader and reading its categoryId and uri, which the constructor sets.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.net.Uri;

import com.xiaomi.market.loader.AbstractLoader;
import com.xiaomi.market.loader.CursorListLoader;
import com.xiaomi.market.loader.ListLoader;
import com.xiaomi.market.model.Connection;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.util.ListUris;

public class CategoryLoader extends AbstractLoader {
    String categoryId;
    Uri uri;

    @Override
    protected ListLoader createNetworkTask() {
        return new CategoryRecommendLoader(this);
    }

    @Override
    protected CursorListLoader createLocalTask() {
        return new CategoryRecommendDbLoader(this);
    }

    @Override
    public String getRef() {
        // Builds the featured URL for the category and drops as many leading characters as baseUrl
        // is long, leaving the part after the base URL as the ref.
        return Connection.buildUrl(ApiUrls.featuredUrl, this.categoryId).substring(ApiUrls.baseUrl.length());
    }

    public CategoryLoader(Context context, String categoryId) {
        super(context);
        this.categoryId = categoryId;
        this.uri = Uri.withAppendedPath(ListUris.recommendationUri, this.categoryId);
    }
}
