/*
 * Starts installing the action area's app, with its item reference, when clicked; the area's
 * context must be a FragmentActivity or the cast throws.
 */
package com.xiaomi.market.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

class AppInstallClickListener implements View.OnClickListener {
    final AppActionArea view;

    AppInstallClickListener(AppActionArea view) {
        this.view = view;
    }

    public void onClick(View clicked) {
        InstallHelper.installApp(this.view.appInfo, this.view.itemRef, (FragmentActivity) this.view.getContext());
    }
}
