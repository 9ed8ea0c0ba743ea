/*
 * Adds the AppSummary tagged on an expanded text view to the adapter's expandedComments collection
 * and skips views that have no tag.
 */
package com.xiaomi.market.ui;

import com.xiaomi.market.model.AppSummary;

class ExpandableTextViewTagCollector implements ExpandableTextViewListener {
    final CommentsAdapter owner;

    ExpandableTextViewTagCollector(CommentsAdapter commentsAdapter) {
        this.owner = commentsAdapter;
    }

    @Override
    public void collectTag(ExpandableTextView expandableTextView) {
        // The tag must be an AppSummary or null for this cast to hold.
        AppSummary appSummary = (AppSummary) expandableTextView.getTag();
        if (appSummary != null) {
            this.owner.expandedComments.add(appSummary);
        }
    }
}
