package com.xiaomi.market.ui;

import android.content.Intent;
import android.view.View;

class LocalAppsOpenListener implements View.OnClickListener {
    final UpdateManagerFragment fragment;

    LocalAppsOpenListener(UpdateManagerFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        // The same getSherlockActivity() result serves as both the intent context and the launcher.
        Intent intent = new Intent(this.fragment.getSherlockActivity(), LocalAppsActivity.class);
        this.fragment.getSherlockActivity().startActivity(intent);
    }
}
