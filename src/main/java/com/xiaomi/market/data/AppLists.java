/*
 * Holds two lists and two maps, all created empty by the constructor and left public for other
 * code to fill.
 */
package com.xiaomi.market.data;

import java.util.ArrayList;
import java.util.HashMap;

public class AppLists {
    public ArrayList items;
    public HashMap itemsByKey;
    public ArrayList ids;
    public HashMap idsByKey;

    public AppLists() {
        this.items = new ArrayList();
        this.itemsByKey = new HashMap();
        this.ids = new ArrayList();
        this.idsByKey = new HashMap();
    }
}
