/*
 * Describes one cached catalog entry and keeps a static in-memory cache of such entries, both as
 * an ordered list and by id. init must run before hasCache, updateCache or getItemsByCategory,
 * because those read the static collections that init creates. updateCache replaces the whole
 * cache at once, and getItemsByCategory filters it by categoryId.
 */
package com.xiaomi.market.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CacheItem
{
    /**
     * Holds the items in the order of the last updateCache call; items with duplicate ids are all
     * kept here.
     */
    private static ArrayList allItems;
    /**
     * For a duplicated id, the last item wins.
     */
    private static HashMap itemsById;
    private static Context sContext;
    public String categoryId;
    public String detailUrl;
    public String iconUrl;
    public String mId;
    public String mName;
    public long mUpdateTime;
    public boolean hidden;
    public String sortOrder;
    
    public CacheItem()
    {
        mId = "";
        // An empty categoryId means a fresh item reports hasNoCategory as true.
        categoryId = "";
        mName = "";
        iconUrl = "";
        detailUrl = "";
        mUpdateTime = 0L;
        hidden = false;
        sortOrder = "0";
    }

    /**
     * True for null, for the empty string and for the literal "0"; for example, "0" and "" both
     * count but "00" does not.
     */
    public static boolean isEmptyOrZero(String value)
    {
        return TextUtils.isEmpty(value) || TextUtils.equals(value, "0");
    }

    public boolean hasNoCategory()
    {
        return isEmptyOrZero(categoryId);
    }

    public static boolean hasCache()
    {
        boolean flag;
        if (!allItems.isEmpty())
        {
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    public static void updateCache(ArrayList items)
    {
        // A null or empty list leaves the current cache untouched instead of clearing it.
        if (items == null || items.isEmpty())
        {
            return;
        }
        allItems.clear();
        itemsById.clear();
        Iterator iterator = items.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                return;
            }
            CacheItem item = (CacheItem)iterator.next();
            allItems.add(item);
            itemsById.put(item.mId, item);
        }
        while (true);
    }

    public static ArrayList getItemsByCategory(String categoryId)
    {
        return filterByCategory(allItems, categoryId);
    }

    private static ArrayList filterByCategory(ArrayList items, String categoryId)
    {
        ArrayList result = new ArrayList();
        Iterator iterator = items.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                return result;
            }
            CacheItem item = (CacheItem)iterator.next();
            // TextUtils.equals handles null, so a null categoryId matches only items whose
            // categoryId is null; matches keep their list order.
            if (TextUtils.equals(item.categoryId, categoryId))
            {
                result.add(item);
            }
        } while (true);
    }

    public static void init(Context context)
    {
        allItems = new ArrayList();
        itemsById = new HashMap();
        CacheItem.sContext = context;
    }

    /**
     * Equality covers seven fields: mId, categoryId, mName, iconUrl, detailUrl, mUpdateTime and
     * sortOrder; hidden is ignored.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean flag = false;
        if (obj == null)
        {
            return flag;
        }
        if (obj instanceof CacheItem)
        {
            if (!TextUtils.equals(mId, ((CacheItem)obj).mId))
            {
                return flag;
            }
            if (!TextUtils.equals(categoryId, ((CacheItem)obj).categoryId))
            {
                return flag;
            }
            if (!TextUtils.equals(mName, ((CacheItem)obj).mName))
            {
                return flag;
            }
            if (!TextUtils.equals(iconUrl, ((CacheItem)obj).iconUrl))
            {
                return flag;
            }
            if (!TextUtils.equals(detailUrl, ((CacheItem)obj).detailUrl))
            {
                return flag;
            }
            if (mUpdateTime != ((CacheItem)obj).mUpdateTime)
            {
                return flag;
            }
            if (!TextUtils.equals(sortOrder, ((CacheItem)obj).sortOrder))
            {
                return flag;
            }
            return true;
        } else
        {
            return flag;
        }
    }
}
