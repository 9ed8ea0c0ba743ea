/*
 * Loader whose network work is done by a HotAppLoader built on it, and whose ref is the
 * hot-featured URL without the base URL.
 */
package com.xiaomi.market.ui;

import android.content.Context;

import com.xiaomi.market.loader.AbstractLoader;
import com.xiaomi.market.loader.ListLoader;
import com.xiaomi.market.util.ApiUrls;

public class ReferenceLoader extends AbstractLoader {

    public ReferenceLoader(Context context) {
        super(context);
    }

    @Override
    protected ListLoader createNetworkTask() {
        return new HotAppLoader(this);
    }

    @Override
    public String getRef() {
        // Only the length of baseUrl is removed: if hotFeaturedUrl is baseUrl followed by "a/b",
        // the ref is "a/b".
        return ApiUrls.hotFeaturedUrl.substring(ApiUrls.baseUrl.length());
    }
}
