/*
 * When clicked, opens HotCollectionActivity; the stored activity builds the intent, and the
 * fragment starts it.
 */
package com.xiaomi.market.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class HotCollectionClickListener implements View.OnClickListener {
    final RecommendationFragment fragment;
    final Activity activity;

    HotCollectionClickListener(RecommendationFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, HotCollectionActivity.class);
        this.fragment.startActivity(intent);
    }
}
