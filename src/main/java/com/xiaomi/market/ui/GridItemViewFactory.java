/*
 * Builds grid cell views for feed items, choosing the layout from a static map keyed by the item's
 * type. Type 2 uses grid_list_item and type 1 uses grid_app_item. A null cell or a type 0 item
 * yields no view; any other view receives its item through setRecommendInfo.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.forfun.ericxiang.R;
import com.xiaomi.market.model.FeedItem;
import com.xiaomi.market.widget.GridCell;
import com.xiaomi.market.widget.ViewFactory;

import java.util.HashMap;

public class GridItemViewFactory implements ViewFactory {
    /**
     * Shared by all instances and filled once when the class loads.
     */
    private static HashMap<Integer, Integer> layoutMap = new HashMap();
    private Context mContext;

    static {
        layoutMap.put(2, R.layout.grid_list_item);
        layoutMap.put(1, R.layout.grid_app_item);
    }

    public GridItemViewFactory(Context context) {
        this.mContext = context;
    }

    public View createView(GridCell cell) {
        if(cell == null) {
            return null;
        } else {
            // Every non-null cell must be a FeedItem.
            FeedItem feedItem = (FeedItem)cell;
            if(feedItem.type == 0) {
                return null;
            } else {
                // A type missing from the map gives a null Integer, and unboxing it throws; with
                // no parent, the view gets no layout params here.
                RecommendItemView itemView = (RecommendItemView)LayoutInflater.from(this.mContext).inflate(layoutMap.get(feedItem.type), null, false);
                itemView.setRecommendInfo(feedItem);
                return itemView;
            }
        }
    }
}
