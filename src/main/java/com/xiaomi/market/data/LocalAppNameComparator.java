/*
 * Orders local apps by display name, ignoring case. Each name is localized through
 * LocaleStringManager first when an instance exists. If localizing throws, the names are compared
 * as they stand. The same reference compares equal, and a null app sorts before any non-null one.
 */
package com.xiaomi.market.data;

import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.util.LocaleStringManager;

import java.util.Comparator;

class LocalAppNameComparator implements Comparator {
    final LocalAppManager manager;

    LocalAppNameComparator(LocalAppManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByName((LocalAppInfo) lhs, (LocalAppInfo) rhs);
    }

    public int compareByName(LocalAppInfo a1, LocalAppInfo a2) {
        if (a1 == a2) {
            return 0;
        } else if (a1 == null) {
            return -1;
        } else if (a2 == null) {
            return 1;
        } else {
            LocaleStringManager manager = LocaleStringManager.getInstance();
            String name1 = a1.displayName;
            String name2 = a2.displayName;
            if (manager != null) {
                try {
                    name1 = manager.localize(a1.displayName);
                    name2 = manager.localize(a2.displayName);
                } catch (Exception e) {
                    // fall back to comparing the display names as they are
                }
            }
            // Example: "apple" against "Banana" gives a negative result, because case is ignored.
            return name1.compareToIgnoreCase(name2);
        }
    }
}
