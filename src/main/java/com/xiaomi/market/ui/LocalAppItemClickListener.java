/*
 * Opens the detail page of a tapped row only when that row is a LocalAppItem; other views are
 * ignored.
 */
package com.xiaomi.market.ui;

import android.view.View;
import android.widget.AdapterView;

class LocalAppItemClickListener implements AdapterView.OnItemClickListener {
    final UpdateManagerFragment fragment;

    LocalAppItemClickListener(UpdateManagerFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(view instanceof LocalAppItem) {
            ((LocalAppItem)view).openAppDetail();
        }

    }
}
