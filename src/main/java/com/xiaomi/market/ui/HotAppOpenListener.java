/*
 * When clicked, opens HotAppActivity; the stored activity supplies the intent's context, while the
 * fragment starts the activity.
 */
package com.xiaomi.market.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class HotAppOpenListener implements View.OnClickListener {
    final RecommendationFragment fragment;
    final Activity activity;

    HotAppOpenListener(RecommendationFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, HotAppActivity.class);
        this.fragment.startActivity(intent);
    }
}
