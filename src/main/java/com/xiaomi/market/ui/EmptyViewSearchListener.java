/*
 * Opens SearchActivity from the empty loading view's context when clicked, using a plain intent
 * with no extras.
 */
package com.xiaomi.market.ui;

import android.content.Intent;
import android.view.View;

class EmptyViewSearchListener implements View.OnClickListener {
    final EmptyLoadingView view;

    EmptyViewSearchListener(EmptyLoadingView emptyLoadingView) {
        this.view = emptyLoadingView;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.view.mContext, SearchActivity.class);
        this.view.mContext.startActivity(intent);
    }
}
