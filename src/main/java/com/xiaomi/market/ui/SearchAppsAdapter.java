/*
 * Adapts search results into two row kinds. Each AppInfo becomes a normal common_app_item row, and
 * a single trailing search_other entry may be appended. The kinds map to separate view types by
 * enum ordinal, so a recycled view is only reused for its own kind, and only normal rows are
 * enabled. Normal rows are bound with the keyword and their position. The trailing row receives
 * the stored click listener, and normal rows are unbound when scrapped.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.LabeledCount;
import com.xiaomi.market.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class SearchAppsAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
    /**
     * Read at bind time, so set it before the rows are bound.
     */
    protected String keyword;
    protected LayoutInflater mInflater;
    /**
     * Also read at bind time, so a later change affects only rows bound afterwards.
     */
    private View.OnClickListener otherItemClickListener;

    @Override
    public View newView(Context context, Object item, ViewGroup parent) {
        return this.createItemView(context, (SearchAppsItem)item, parent);
    }

    @Override
    public void bindView(View view, int position, Object item) {
        this.bindItemView(view, position, (SearchAppsItem)item);
    }

    public SearchAppsAdapter(Context context) {
        super(context);
        this.mInflater = LayoutInflater.from(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isEnabled(int position) {
        // The trailing entry reports itself disabled, so the list does not treat it as a clickable
        // item.
        return ((SearchAppsItem)this.mItems.get(position)).itemType == SearchAppsItemType.ITEM_NORMAL;
    }

    public int getViewTypeCount() {
        // Equals the number of enum constants, currently 2, so every ordinal returned by
        // getItemViewType is within range.
        return SearchAppsItemType.values().length;
    }

    public int getItemViewType(int position) {
        return ((SearchAppsItem)this.mItems.get(position)).itemType.ordinal();
    }

    public View createItemView(Context context, SearchAppsItem item, ViewGroup parent) {
        View itemView;
        // Normal items must be AppSearchItem instances, whose app info fills the row when it is
        // created.
        if(SearchAppsItemType.ITEM_NORMAL == item.itemType) {
            itemView = (CommonAppItem)this.mInflater.inflate(R.layout.common_app_item, parent, false);
            ((CommonAppItem)itemView).refresh(((AppSearchItem)item).appInfo);
        } else {
            // This row gets its button listener only in bindItemView.
            itemView = (SearchOtherItem)this.mInflater.inflate(R.layout.search_other, parent, false);
        }

        return itemView;
    }

    public void bindItemView(View view, int position, SearchAppsItem item) {
        if(SearchAppsItemType.ITEM_NORMAL == item.itemType) {
            // The position counts from 0 across the whole list.
            LabeledCount labeledCount = new LabeledCount(this.keyword, position);
            ((CommonAppItem)view).bind(((AppSearchItem)item).appInfo, labeledCount);
        } else {
            ((SearchOtherItem)view).setButtonClickListener(this.otherItemClickListener);
        }

    }

    public void setAppList(ArrayList<AppInfo> apps) {
        // A null list clears the adapter.
        if(apps == null) {
            super.setItems(null);
        } else {
            ArrayList items = new ArrayList();
            Iterator iterator = apps.iterator();

            while(iterator.hasNext()) {
                AppInfo info = (AppInfo)iterator.next();
                AppSearchItem searchItem = new AppSearchItem(info);
                items.add(searchItem);
            }

            // Append the "search elsewhere" entry when the result list is short, complete or long
            if(items.size() <= 0 || !this.isFewItems(items) && !this.hasNoMoreItems(items) && items.size() < 30) {
                // No extra entry is added when the list is empty, or when it has 10 to 29 apps
                // whose count differs from the previous app count. For example, 15 apps after a
                // previous 10 get no extra entry, while 5 apps, 30 apps, or 15 after a previous 15
                // each get one.
                super.setItems(items);
            } else {
                OtherSearchItem otherItem = new OtherSearchItem();
                items.add(otherItem);
                super.setItems(items);
            }
        }

    }

    private boolean isFewItems(ArrayList<AppSearchItem> items) {
        return items.size() < 10;
    }

    private boolean hasNoMoreItems(ArrayList<AppSearchItem> items) {
        // Compares against the list still held before the new one is set, so it must run before
        // setItems.
        ArrayList current = this.getItems();
        if(current != null) {
            // A trailing entry in the previous list is left out of the count, so 16 previous items
            // ending in it match 15 new apps.
            if(current.size() > 0 && ((SearchAppsItem)current.get(current.size() - 1)).itemType == SearchAppsItemType.ITEM_SEARCH_OTHER) {
                return current.size() - 1 == items.size();
            } else {
                return this.getItems().size() == items.size();
            }
        } else {
            // With no previous list, the new list is never treated as complete.
            return false;
        }
    }

    public ArrayList<AppInfo> getNormalApps() {
        ArrayList current = this.getItems();
        // Returns null when no list is set; otherwise it returns a new list of just the normal
        // entries' apps, in order.
        if(current == null) {
            return null;
        } else {
            ArrayList apps = new ArrayList();
            Iterator iterator = current.iterator();

            while(iterator.hasNext()) {
                SearchAppsItem item = (SearchAppsItem)iterator.next();
                if(item.itemType == SearchAppsItemType.ITEM_NORMAL) {
                    AppSearchItem searchItem = (AppSearchItem)item;
                    apps.add(searchItem.appInfo);
                }
            }

            return apps;
        }
    }

    public void setOtherItemClickListener(View.OnClickListener listener) {
        this.otherItemClickListener = listener;
    }

    public void onMovedToScrapHeap(View view) {
        // Every view other than the trailing row is assumed to be a CommonAppItem.
        if(!(view instanceof SearchOtherItem)) {
            ((CommonAppItem)view).unbind();
        }

    }
}
