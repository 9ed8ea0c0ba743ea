/*
 * Callback through which an ExpandableTextView hands itself over for tag collection.
 */
package com.xiaomi.market.ui;

public interface ExpandableTextViewListener {
    void collectTag(ExpandableTextView expandableTextView);
}
