/*
 * Builds two row lists from an AppLists permission result and shows one of them in a ListView,
 * switching between a collapsed and an expanded view. setPermissionData fills both lists: headers,
 * single permissions and the toggle row are shared, while the extra header and grouped permissions
 * appear only when expanded. Every lookup by position (view type, enabled state, click) reads
 * whichever list the expanded flag selects, and setExpanded hands that list to updateData.
 * Clicking the toggle row flips the state; clicking a group opens a dialog through the activity
 * given to setActivity.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.AppLists;
import com.xiaomi.market.model.AppKey;
import com.xiaomi.market.model.KeyedItem;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.widget.BaseAdapter;

import java.util.ArrayList;

public class PermissionAdapter extends BaseAdapter<PermissionAdapter.Item> implements AdapterView.OnItemClickListener {

    private LayoutInflater mInflater;
    private PermissionActivity activity;
    private ListView listView;
    /**
     * Both lists stay null until setPermissionData runs, so the list must not ask for types,
     * enabled state or clicks before then.
     */
    private ArrayList expandedItems;
    private ArrayList collapsedItems;
    private boolean expanded;

    public PermissionAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    public void setActivity(PermissionActivity activity) {
        this.activity = activity;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public int getViewTypeCount() {
        // Types are returned as enum ordinals, so this count of four covers ordinals 0 to 3;
        // adding an enum constant raises both together.
        return Item.ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        if (expanded) {
            return ((Item) expandedItems.get(position)).itemType.ordinal();
        } else {
            return ((Item) collapsedItems.get(position)).itemType.ordinal();
        }
    }

    @Override
    public View createItemView(Context context, Item item, ViewGroup parent) {
        View view = null;
        switch (item.itemType) {
            case PERMISSION:
                // Single permissions and groups share one layout; bindItemView decides which text
                // goes in the label and which in the description.
                view = mInflater.inflate(R.layout.permission_item, parent, false);
                break;
            case PERMISSION_GROUP:
                view = mInflater.inflate(R.layout.permission_item, parent, false);
                break;
            case PERMISSION_HEADER:
                view = mInflater.inflate(R.layout.list_common_header, parent, false);
                break;
            case PERMISSION_EXPAND:
                view = mInflater.inflate(R.layout.permission_expand_item, parent, false);
                break;
        }
        return view;
    }

    @Override
    public void bindItemView(View view, int position, Item objItem) {
        switch (objItem.itemType) {
            case PERMISSION:
                PermissionItem item = (PermissionItem) objItem;
                ((TextView) view.findViewById(R.id.label)).setText(item.title);
                ((TextView) view.findViewById(R.id.description)).setText(item.permName);
                break;
            case PERMISSION_GROUP:
                PermissionGroupItem groupItem = (PermissionGroupItem) objItem;
                ((TextView) view.findViewById(R.id.label)).setText(groupItem.summary);
                ((TextView) view.findViewById(R.id.description)).setText(groupItem.title);
                break;
            case PERMISSION_HEADER:
                PermissionHeaderItem headerItem = (PermissionHeaderItem) objItem;
                ((TextView) view).setText(headerItem.title);
                break;
            case PERMISSION_EXPAND:
                ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
                // The arrow follows the adapter-wide expanded flag rather than any state on the
                // item.
                if (expanded) {
                    arrow.setImageResource(R.drawable.expander_close);
                } else {
                    arrow.setImageResource(R.drawable.expander_open);
                }
                break;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        Item.ItemType type;
        if (expanded) {
            type = ((Item) expandedItems.get(position)).itemType;
        } else {
            type = ((Item) collapsedItems.get(position)).itemType;
        }
        // Headers report disabled, so the ListView does not deliver clicks for them to
        // onItemClick.
        return type != Item.ItemType.PERMISSION_HEADER;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Item item;
        if (expanded) {
            item = (Item) expandedItems.get(position);
        } else {
            item = (Item) collapsedItems.get(position);
        }
        if (item.itemType == Item.ItemType.PERMISSION_EXPAND) {
            setExpanded(!expanded);
            // smoothScrollToPositionFromTop only exists from API 11, so older devices toggle
            // without scrolling; the toggle row sits at the same index in both lists, so it lands
            // at the top.
            if (DeviceInfo.isSdkAtLeast11()) {
                listView.smoothScrollToPositionFromTop(position, 0);
            }
        } else if (item.itemType == Item.ItemType.PERMISSION_GROUP) {
            // Groups open a dialog listing their permissions; single permissions do nothing on
            // click.
            PermissionsDialogFragment.show((PermissionGroupItem) item, activity.getSupportFragmentManager());
        }
    }

    public void setPermissionData(AppLists data) {
        expandedItems = new ArrayList();
        collapsedItems = new ArrayList();
        ArrayList<String> keys = data.items;
        for (String key : keys) {
            // The same header and permission objects go into both lists, so they appear in both
            // states.
            PermissionHeaderItem headerItem = new PermissionHeaderItem();
            headerItem.title = key;
            expandedItems.add(headerItem);
            collapsedItems.add(headerItem);
            ArrayList<KeyedItem> keyedItems = (ArrayList<KeyedItem>) data.itemsByKey.get(key);
            for (KeyedItem item : keyedItems) {
                PermissionItem permissionItem = new PermissionItem();
                permissionItem.title = item.name;
                permissionItem.permName = item.iconUrl;
                permissionItem.permInfo = item;
                expandedItems.add(permissionItem);
                collapsedItems.add(permissionItem);
            }
        }

        // The toggle row is added only when there are both regular and extra permissions; with
        // only one kind there is nothing to toggle.
        if (!data.ids.isEmpty() && !data.items.isEmpty()) {
            PermissionExpandItem expandItem = new PermissionExpandItem();
            expandedItems.add(expandItem);
            collapsedItems.add(expandItem);
        }

        if (!data.ids.isEmpty()) {
            PermissionHeaderItem headerItem = new PermissionHeaderItem();
            headerItem.title = mContext.getString(R.string.permission_extra);
            expandedItems.add(headerItem);
        }

        // Example: one key with two permissions and one extra group of three gives collapsed
        // [header, p, p, toggle] and expanded [header, p, p, toggle, extra header, group].
        for (AppKey key : (ArrayList<AppKey>) data.ids) {
            // must be a PermissionGroup
            PermissionGroupItem groupItem = new PermissionGroupItem();
            groupItem.summary = key.packageName;
            groupItem.permissions = (ArrayList<KeyedItem>) data.idsByKey.get(key);
            // set group title
            ArrayList<String> names = new ArrayList<String>();
            for (KeyedItem item : (ArrayList<KeyedItem>) groupItem.permissions) {
                names.add(item.name);
            }
            groupItem.title = TextUtils.join(", ", names);
            expandedItems.add(groupItem);
        }
        // With no regular permissions the adapter starts expanded so the extra groups show at
        // once; otherwise it starts collapsed.
        setExpanded(data.items.isEmpty());
    }

    private void setExpanded(boolean expanded) {
        // The flag and the list passed to updateData must change together, because position
        // lookups read the list the flag selects.
        this.expanded = expanded;
        if (expanded) {
            updateData(expandedItems);
        } else {
            updateData(collapsedItems);
        }
    }

    /**
     * Base row carrying the ItemType that drives view creation, binding, enabling and click
     * handling; the subclasses cast from it hold the row's data.
     */
    public static class Item {
        // type of this item
        public ItemType itemType;

        public Item(ItemType itemType) {
            this.itemType = itemType;
        }

        public enum ItemType {
            PERMISSION, // a single permission
            PERMISSION_GROUP, // a group of extra permissions
            PERMISSION_HEADER, // section header
            PERMISSION_EXPAND // toggles the extra permissions
        }
    }
}
