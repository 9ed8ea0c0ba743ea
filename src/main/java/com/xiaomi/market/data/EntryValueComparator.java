/*
 * Orders map entries by their Integer values, ascending, so getHostUrls can list the lowest-ranked
 * host first.
 */
package com.xiaomi.market.data;

import java.util.Comparator;
import java.util.Map;

class EntryValueComparator implements Comparator {
    final HostManager hostManager;

    EntryValueComparator(HostManager hostManager) {
        this.hostManager = hostManager;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return this.compareEntries(((Map.Entry) lhs), ((Map.Entry) rhs));
    }

    /**
     * Values that are equal give 0; otherwise 3 against 5 gives -1. Values must be Integers or the
     * cast throws.
     */
    public int compareEntries(Map.Entry entry1, Map.Entry entry2) {
        return entry1.getValue().equals(entry2.getValue()) ? 0 : ((Integer) entry1.getValue()).intValue() > ((Integer) entry2.getValue()).intValue() ? 1 : -1;
    }
}
