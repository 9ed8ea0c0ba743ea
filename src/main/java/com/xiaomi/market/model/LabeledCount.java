package com.xiaomi.market.model;

/**
 * A generic data class for holding a name and count together.
 */
public class LabeledCount {

    /**
     * The name associated with the count.
     */
    public String name;

    /**
     * An integer count.
     */
    public int count;

    /**
     * Stores both values as given, with no check for a null name or a negative count.
     */
    public LabeledCount(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
