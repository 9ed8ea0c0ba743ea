/*
 * Loads the new-app list of one category by pairing a database task with a server task; its
 * content URI is the new-list URI with the category id appended.
 */
package com.xiaomi.market.loader;

import android.content.Context;
import android.net.Uri;

import com.xiaomi.market.model.Connection;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.util.ListUris;

public class NewAppLoader extends AbstractLoader {
    Context mContext;
    String categoryId;
    Uri contentUri;

    public NewAppLoader(Context context, String categoryId) {
        super(context);
        mContext = context;
        this.categoryId = categoryId;
        contentUri = Uri.withAppendedPath(ListUris.newUri, categoryId);
    }

    @Override
    protected CursorListLoader createLocalTask() {
        return new NewAppDatabaseTask(this);
    }

    @Override
    protected ListLoader createNetworkTask() {
        return new NewAppServerTask(this);
    }

    @Override
    public String getRef() {
        String url = Connection.buildUrl(ApiUrls.updateListCategoryUrl,
                categoryId);
        // The ref is the category URL relative to the API base, found by cutting off the base
        // URL's length.
        return url.substring(ApiUrls.baseUrl.length());
    }
}
