/*
 * Holds a category list for the loader chain; copy makes a new holder that shares the same list
 * object.
 */
package com.xiaomi.market.loader;

import com.xiaomi.market.data.Chainable;

import java.util.ArrayList;

public class CategoryResult implements Chainable {

    public ArrayList categories;

    public Chainable copy() {
        CategoryResult copy = new CategoryResult();
        copy.categories = this.categories;
        return copy;
    }
}
