/*
 * Loads the category list with a local database task followed by a network task, which the
 * category id can switch off. sameCategories lets the network task decide whether fresh categories
 * differ from the ones already shown.
 */
package com.xiaomi.market.loader;

import android.content.Context;

import com.xiaomi.market.model.CacheItem;

import java.util.ArrayList;

public class CategoryListLoader extends BaseTaskLoader {

    Context mContext;
    String categoryId;

    public CategoryListLoader(Context context) {
        super(context);
        this.mContext = context;
        this.categoryId = "0";
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        // The network step stays on only for ids that CacheItem.isEmptyOrZero accepts; any other
        // id loads from the database alone.
        this.setUseNetwork(CacheItem.isEmptyOrZero(categoryId));
    }

    @Override
    protected CursorTask createLocalTask() {
        return new CategoryDbLoader(this);
    }

    @Override
    protected CategoryLoaderTask createNetworkTask() {
        return new CategoryLoaderTask(this);
    }

    // Both lists null, or same size with equal non-null items at each position.
    protected boolean sameCategories(ArrayList first, ArrayList second) {
        boolean same = false;
        if (first == null && second == null) {
            same = true;
        } else if (first != null && second != null && first.size() == second.size()) {
            for (int i = 0; i < first.size(); i++) {
                CacheItem left = (CacheItem) first.get(i);
                CacheItem right = (CacheItem) second.get(i);
                // A null item on either side counts as a difference, even when both sides are null
                // at that position.
                if (left == null || right == null || !left.equals(right)) {
                    return same;
                }
            }

            same = true;
        }

        return same;
    }
}
