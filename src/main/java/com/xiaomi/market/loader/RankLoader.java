/*
 * Serves a rank list through a local database task and a network server task. An optional
 * sub-category id decides both the content URI and the reference path.
 */
package com.xiaomi.market.loader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.market.model.Connection;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.util.ListUris;

public class RankLoader extends AbstractLoader {

    Context mContext;

    String subCategoryId;
    Uri rankUri;

    public RankLoader(Context context) {
        this(context, "");
    }

    public RankLoader(Context context, String subCategoryId) {
        super(context);
        this.mContext = context;
        this.subCategoryId = subCategoryId;
        // A null or empty id keeps the plain rank URI; an id such as "5" is added as one extra
        // path segment.
        if (TextUtils.isEmpty(this.subCategoryId)) {
            this.rankUri = ListUris.rankUri;
        } else {
            this.rankUri = Uri.withAppendedPath(ListUris.rankUri, this.subCategoryId);
        }
    }

    @Override
    protected CursorListLoader createLocalTask() {
        return new RankDatabaseTask(this);
    }

    @Override
    protected ListLoader createNetworkTask() {
        return new RankServerTask(this);
    }

    @Override
    public String getRef() {
        // Joins the id onto the top-list URL, then drops as many leading characters as baseUrl
        // has, leaving the part after the base URL.
        return Connection.joinUrl(ApiUrls.topListUrl, this.subCategoryId).substring(ApiUrls.baseUrl.length());
    }
}
