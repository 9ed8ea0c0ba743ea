/*
 * Turns a list of apps into a sectioned download list and keeps progress listeners in step with
 * it. updateItems splits the apps into those in the manager's queue ("waiting") and the rest
 * ("processing"), puts a header before each non-empty group, adds the shared listener for new app
 * ids and removes it for dropped ones, then passes the list to updateData. newView inflates a row
 * by item type, bindView fills it, and onMovedToScrapHeap unbinds rows the ListView recycles.
 * isEnabled and getItemViewType read the items field by position, and only updateItems sets that
 * field.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.DataCallback;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.widget.BaseAdapter;

import java.util.ArrayList;

public class DownloadAppsAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
    Handler mHandler = new Handler();
    protected LayoutInflater mInflater;
    DownloadInstallManager downloadManager = DownloadInstallManager.getInstance();
    /**
     * Headers and task rows in display order; replaced by a new list on each updateItems, never
     * changed in place afterwards.
     */
    private ArrayList<Item> items;
    private ArrayList<Item> processingItems;
    private ArrayList<Item> waitingItems;
    private DataCallback downloadListener = new DownloadStateListener(this);

    public DownloadAppsAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Header rows cannot be clicked or selected; task rows can.
     */
    @Override
    public boolean isEnabled(int position) {
        return this.items.get(position).type != Item.ItemType.TASK_HEADER;
    }

    /**
     * One view type per ItemType, with the ordinal as the type index, so values stay in 0..count-1
     * and a recycled view is reused only for a row of the same kind.
     */
    @Override
    public int getViewTypeCount() {
        return Item.ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).type.ordinal();
    }

    @Override
    public View newView(Context context, Object item, ViewGroup parent) {
        return createItemView(context, (Item) item, parent);
    }

    /**
     * Task rows are inflated and given their AppInfo through bind, which also looks up the row's
     * child views; headers come back empty and get their title in bindItemView.
     */
    public View createItemView(Context context, Item item, ViewGroup parent) {
        View view = null;
        switch (item.type) {
            case TASK_ITEM:
                view = this.mInflater.inflate(R.layout.download_task_item, parent, false);
                ((DownloadTaskItem) view).bind(((AppTaskItem) item).appInfo);
                break;
            case TASK_HEADER:
                return this.mInflater.inflate(R.layout.list_common_header, parent, false);
        }
        return view;
    }

    @Override
    public void bindView(View view, int position, Object item) {
        bindItemView(view, position, (Item) item);
    }

    /**
     * Header views are cast to TextView, so the root of list_common_header must be a TextView;
     * task rows get their AppInfo again through setAppInfo on every bind.
     */
    public void bindItemView(View view, int position, Item item) {
        switch (item.type) {
            case TASK_ITEM:
                ((DownloadTaskItem) view).setAppInfo(((AppTaskItem) item).appInfo);
                return;
            case TASK_HEADER:
                ((TextView) view).setText(((DownloadHeaderItem) item).title);
                return;
            default:
                return;
        }
    }

    /**
     * A recycled task row drops its AppInfo listener and click handler, so it stops reacting to
     * the app it showed.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        if (view instanceof DownloadTaskItem) {
            ((DownloadTaskItem) view).unbind();
        }
    }

    /**
     * Example: apps A, B, C with only B in the manager's queue give [processing header, A, C,
     * waiting header, B]. Order within a group follows the input, and an empty input gives an
     * empty list with no headers.
     */
    public void updateItems(ArrayList<AppInfo> updatedItems) {
        ArrayList<Item> oldItems = this.items;
        this.processingItems = new ArrayList();
        this.waitingItems = new ArrayList();
        this.items = new ArrayList();
        for (AppInfo info : updatedItems) {
            boolean waiting = this.downloadManager.getQueuedApps().contains(info);
            AppTaskItem item = new AppTaskItem();
            item.appInfo = info;
            if (waiting) {
                this.waitingItems.add(item);
            } else {
                this.processingItems.add(item);
            }
        }
        if (this.processingItems.size() > 0) {
            DownloadHeaderItem header = new DownloadHeaderItem();
            header.title = this.mContext.getResources().getString(R.string.header_processing);
            this.items.add(header);
        }
        this.items.addAll(this.processingItems);
        if (this.waitingItems.size() > 0) {
            DownloadHeaderItem waitingHeader = new DownloadHeaderItem();
            waitingHeader.title = this.mContext.getResources().getString(R.string.header_waiting);
            this.items.add(waitingHeader);
        }
        this.items.addAll(this.waitingItems);
        // Compares against the previous list before it is replaced, so ids present in both lists
        // keep their listener untouched.
        syncDownloadListeners(oldItems, this.items);
        updateData(this.items);
    }

    // Starts listening to apps that were added and stops listening to apps that were removed.
    private void syncDownloadListeners(ArrayList<Item> oldItems, ArrayList<Item> newItems) {
        if (oldItems == null) {
            oldItems = new ArrayList();
        }
        ArrayList<String> appsToListen = new ArrayList();
        ArrayList<String> appsNotToListen = new ArrayList();
        for (Item item : newItems) {
            if (item instanceof AppTaskItem) {
                appsToListen.add(((AppTaskItem) item).appInfo.appId);
            }
        }
        for (Item item : oldItems) {
            if (item instanceof AppTaskItem) {
                appsNotToListen.add(((AppTaskItem) item).appInfo.appId);
            }
        }
        // Example: old ids [a, b] and new ids [b, c] add the listener for c and remove it for a; b
        // is left alone.
        ArrayList<String> removedIds = subtractIds(appsNotToListen, appsToListen);
        for (String appId : subtractIds(appsToListen, appsNotToListen)) {
            this.downloadManager.addProgressListener(appId, this.downloadListener);
        }
        for (String appId : removedIds) {
            this.downloadManager.removeProgressListener(appId, this.downloadListener);
        }
    }

    /**
     * Returns a copy of oldIds without any id that equals an entry of newIds; neither input list
     * is changed.
     */
    private ArrayList<String> subtractIds(ArrayList<String> oldIds, ArrayList<String> newIds) {
        ArrayList<String> removedIds = new ArrayList(oldIds);
        removedIds.removeAll(newIds);
        return removedIds;
    }

    public static class Item {
        public ItemType type;

        public Item(ItemType type) {
            this.type = type;
        }

        public enum ItemType {
            TASK_ITEM,
            TASK_HEADER
        }
    }
}
