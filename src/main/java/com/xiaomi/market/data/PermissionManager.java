/*
 * Holds permission and permission-group tables built from string array resources and groups an
 * app's permission indices for display. init creates the single instance, and startLoading runs a
 * StringResourceTask on a new thread. loadPermissions and loadPermissionGroups fill the three maps
 * that groupPermissions reads. An index that is not yet loaded is logged as unknown.
 */
package com.xiaomi.market.data;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.forfun.ericxiang.R;
import com.xiaomi.market.model.AppKey;
import com.xiaomi.market.model.KeyedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PermissionManager {

    /**
     * Set once by init. getInstance returns null until init has run.
     */
    private static PermissionManager instance;

    Context mContext;
    private SparseArray permissionKeys;
    private HashMap permissionsByKey;
    private HashMap groupsByKey;
    /**
     * Static keys for the groups that groupPermissions files risky permissions under.
     */
    static String riskMoneyGroup;
    static String riskPrivacyGroup;
    static String riskSecurityGroup;

    private PermissionManager(Context context) {
        mContext = context;
        permissionKeys = new SparseArray();
        permissionsByKey = new HashMap();
        groupsByKey = new HashMap();
    }

    /**
     * Only the first call creates the instance, so later calls keep the first context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new PermissionManager(context);
        }
    }

    public void startLoading() {
        Thread t = new Thread(new StringResourceTask(this));
        t.start();
    }

    public static PermissionManager getInstance() {
        return instance;
    }

    /**
     * The first five arrays are parallel: entry i of each describes the same permission. Each must
     * be at least as long as permission_key, or the loop throws.
     */
    final void loadPermissions() {
        String[] permissionKey = mContext.getResources().getStringArray(
                R.array.permission_key);
        String[] permissionLabels = mContext.getResources().getStringArray(
                R.array.permission_label);
        String[] permissionDescriptions = mContext.getResources()
                .getStringArray(R.array.permission_description);
        String[] permissionGroupMap = mContext.getResources()
                .getStringArray(R.array.permission_group_map);
        String[] permissionProtectionLevels = mContext.getResources()
                .getStringArray(R.array.permission_protectionLevel);
        String[] permissionRiskMoney = mContext.getResources()
                .getStringArray(R.array.permission_risk_money);
        String[] permissionRiskPrivacy = mContext.getResources()
                .getStringArray(R.array.permission_risk_privacy);
        String[] permissionRiskSecurity = mContext.getResources()
                .getStringArray(R.array.permission_risk_security);
        for (int i = 0; i < permissionKey.length; i++) {
            KeyedItem item = new KeyedItem();
            // appId holds the key and name holds the label. iconUrl holds the description,
            // packageName the group key and versionName the protection level. versionCode starts
            // at 0, meaning no risk level.
            item.appId = permissionKey[i].trim();
            item.name = permissionLabels[i].trim();
            item.iconUrl = permissionDescriptions[i].trim();
            item.packageName = permissionGroupMap[i].trim();
            item.versionName = permissionProtectionLevels[i].trim();
            item.versionCode = 0;
            // Indices are 1-based: the key at array position 0 is stored under index 1, and
            // groupPermissions looks indices up here.
            permissionKeys.put(i + 1, item.appId);
            permissionsByKey.put(item.appId, item);
        }
        // Sets risk levels: 1 for money, 3 for privacy and 2 for security. A key listed in several
        // arrays keeps the level from the last loop, so security wins over privacy, which wins
        // over money. Keys not loaded above are ignored.
        for (String key : permissionRiskMoney) {
            key = key.trim();
            KeyedItem item = (KeyedItem) this.permissionsByKey.get(key);
            if (item != null) {
                item.versionCode = 1;
            }
        }
        for (String key : permissionRiskPrivacy) {
            key = key.trim();
            KeyedItem item = (KeyedItem) this.permissionsByKey.get(key);
            if (item != null) {
                item.versionCode = 3;
            }
        }
        for (String key : permissionRiskSecurity) {
            key = key.trim();
            KeyedItem item = (KeyedItem) this.permissionsByKey.get(key);
            if (item != null) {
                item.versionCode = 2;
            }
        }
    }

    /**
     * Group records are keyed by group key, with the label in packageName and the description in
     * displayName. The three arrays must be parallel.
     */
    final void loadPermissionGroups() {
        String[] permissionGroupKey = mContext.getResources()
                .getStringArray(R.array.permission_group_key);
        String[] permissionGroupLabels = mContext.getResources()
                .getStringArray(R.array.permission_group_label);
        String[] permissionGroupDescriptions = mContext.getResources()
                .getStringArray(R.array.permission_group_description);
        for (int i = 0; i < permissionGroupKey.length; i++) {
            AppKey k = new AppKey();
            k.appId = permissionGroupKey[i].trim();
            k.packageName = permissionGroupLabels[i].trim();
            k.displayName = permissionGroupDescriptions[i].trim();
            this.groupsByKey.put(k.appId, k);
        }
    }

    /**
     * Splits 1-based permission indices in two. Risky permissions go under their risk group key
     * into items and itemsByKey. Ordinary permissions go under their AppKey group into ids and
     * idsByKey. Both lists keep first-seen order. Example: indices [2, 5], where 2 has level 1 and
     * 5 has level 0 in group G, give items [riskMoneyGroup] and ids [G's AppKey].
     */
    public AppLists groupPermissions(ArrayList list) {
        AppLists p = new AppLists();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Integer permIndex = (Integer) it.next();
            KeyedItem perm = (KeyedItem) this.permissionsByKey
                    .get(this.permissionKeys.get(permIndex));
            // An unknown index is logged and skipped.
            if (perm == null) {
                Log.e("MarketPermissionManager",
                        "no permission exists for index : " + permIndex);
            } else if (perm.versionCode != 0) {
                String key;
                switch (perm.versionCode) {
                    case 1:
                        key = riskMoneyGroup;
                        break;
                    case 2:
                        key = riskSecurityGroup;
                        break;
                    case 3:
                        key = riskPrivacyGroup;
                        break;
                    default:
                        continue;
                }
                if (!p.itemsByKey.containsKey(key)) {
                    p.items.add(key);
                    p.itemsByKey.put(key, new ArrayList());
                }
                ((ArrayList) p.itemsByKey.get(key)).add(perm);
            } else {
                AppKey g = (AppKey) this.groupsByKey.get(perm.packageName);
                // An ordinary permission whose group key was not loaded is dropped without a log.
                if (g != null) {
                    if (!p.idsByKey.containsKey(g)) {
                        p.ids.add(g);
                        p.idsByKey.put(g, new ArrayList());
                    }
                    ((ArrayList) p.idsByKey.get(g)).add(perm);
                }
            }
        }
        return p;
    }
}
