/*
 * Loads one sub-category page with RecommendGridLoader as its only network step; there is no local
 * step, because createLocalTask keeps the null default. getRef joins categoryId and subCategoryId
 * under the subject URL and removes the base URL prefix.
 */
package com.xiaomi.market.loader;

import android.content.Context;

import com.xiaomi.market.model.Connection;
import com.xiaomi.market.util.ApiUrls;

public class SubCategoryLoader extends AbstractLoader {

    String categoryId;
    String subCategoryId;

    public SubCategoryLoader(Context context, String categoryId, String subCategoryId) {
        super(context);
        this.mContext = context;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
    }

    @Override
    protected ListLoader createNetworkTask() {
        return new RecommendGridLoader(this);
    }

    @Override
    public String getRef() {
        return Connection.joinUrl(ApiUrls.subjectUrl, Connection.joinUrl(categoryId, subCategoryId)).substring(ApiUrls.baseUrl.length());
    }
}
