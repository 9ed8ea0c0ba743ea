/*
 * Calls openAppSettings on the tapped row when it is a LocalAppItem; clicks on any other row view
 * do nothing.
 */
package com.xiaomi.market.ui;

import android.view.View;
import android.widget.AdapterView;

class LocalAppsItemClickListener implements AdapterView.OnItemClickListener {
    final LocalAppsFragment fragment;

    LocalAppsItemClickListener(LocalAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view instanceof LocalAppItem) {
            ((LocalAppItem) view).openAppSettings();
        }
    }
}
