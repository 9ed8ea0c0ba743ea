/*
 * Loads the home page, or one sub-category page, from several local and network tasks. The
 * sub-category id picks both content URIs and the request path, and an empty id means the top
 * level. firstLoad adds the grid database and grid server steps. reload turns firstLoad back on
 * and retry turns it off, so a retry fetches only the recommendation list.
 */
package com.xiaomi.market.loader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.market.model.Connection;
import com.xiaomi.market.model.FeedItem;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.util.ListUris;
import com.xiaomi.market.util.RecommendUris;

import java.util.ArrayList;
import java.util.Iterator;

public class HomePageLoader extends AbstractLoader {

    Context mContext;
    Uri appsUri;
    Uri topicsUri;
    String subCategoryId;
    private boolean firstLoad;

    public HomePageLoader(Context context) {
        // The empty id selects the top-level URIs.
        this(context, "");
    }

    public HomePageLoader(Context context, String subCategoryId) {
        super(context);
        this.mContext = context;
        this.subCategoryId = subCategoryId;
        this.firstLoad = true;
        if (TextUtils.isEmpty(this.subCategoryId)) {
            this.appsUri = ListUris.recommendationUri;
            this.topicsUri = RecommendUris.RECOMMEND_URI;
        } else {
            this.appsUri = Uri.withAppendedPath(ListUris.recommendationUri,
                    this.subCategoryId);
            this.topicsUri = Uri.withAppendedPath(RecommendUris.RECOMMEND_URI, this.subCategoryId);
        }
    }

    @Override
    public void retry() {
        super.retry();
        this.firstLoad = false;
    }

    @Override
    public void reload() {
        if (!this.isLoading()) {
            // This must be set before super.reload, because the forced load builds its tasks at
            // once and must include the grid steps.
            this.firstLoad = true;
            super.reload();
        }
    }

    @Override
    protected void buildTasks(ArrayList tasks) {
        // List order is run order: recommendation rows from the database, grid rows from the
        // database, the recommendation list from the network, then the server grid calls. Each
        // task starts only after the one before it reports.
        if (this.useLocal) {
            tasks.add(new RecommendationDbLoader(this));
        }

        if (this.firstLoad) {
            tasks.add(new GridDbLoader(this, true));
            tasks.add(new GridDbLoader(this, false));
        }

        if (this.useNetwork) {
            tasks.add(new RecommendationLoaderTask(this));
        }

        if (this.firstLoad) {
            tasks.add(new RecommendationServerLoader(this, true));
            // The second server grid call runs only at the top level.
            if (TextUtils.isEmpty(this.subCategoryId)) {
                tasks.add(new RecommendationServerLoader(this, false));
            }
        }

    }

    final void setRequestCategory(ArrayList items) {
        FeedItem item;
        for (Iterator iterator = items.iterator(); iterator.hasNext();
                item.iconUrl = this.subCategoryId) {
            item = (FeedItem) iterator.next();
        }
    }

    @Override
    public String getRef() {
        // Cuts the leading ApiUrls.baseUrl characters off the joined featured URL. This requires
        // the joined string to be at least as long as baseUrl, or substring throws.
        return Connection.joinUrl(ApiUrls.featuredUrl, this.subCategoryId).substring(
                ApiUrls.baseUrl.length());
    }
}
