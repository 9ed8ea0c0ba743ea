package com.xiaomi.market.ui;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
    final ExpandableTextView expandableView;

    ExpandClickListener(ExpandableTextView expandableView) {
        this.expandableView = expandableView;
    }

    /**
     * The button is hidden after expanding. The listener, if set, is notified last.
     */
    public void onClick(View view) {
        this.expandableView.setExpanded(true);
        this.expandableView.expandButton.setVisibility(View.GONE);
        if(this.expandableView.listener != null) {
            this.expandableView.listener.collectTag(this.expandableView);
        }

    }
}
