/*
 * Chainable holder for an untyped list. Its copy is a new holder pointing at the same list object,
 * so a change made through either is seen by both.
 */
package com.xiaomi.market.ui;

import java.util.ArrayList;

import com.xiaomi.market.data.Chainable;

public class CloneableItemList implements Chainable {
    public ArrayList items;

    @Override
    public Chainable copy() {
        CloneableItemList cloned = new CloneableItemList();
        cloned.items = items;
        return cloned;
    }
}
