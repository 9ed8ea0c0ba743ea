/*
 * Hosts the local apps screen: titles it with the management label and inflates the container
 * layout as its content.
 */
package com.xiaomi.market.ui;

import android.os.Bundle;

import com.forfun.ericxiang.R;
import com.xiaomi.market.widget.BaseActivity;

public class LocalAppsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.management_tag);
        setContentView(R.layout.local_apps_container);
    }
}
