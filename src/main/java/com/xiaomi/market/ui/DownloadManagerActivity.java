/*
 * Hosts the download manager screen: sets its title and layout, turns off search, and removes the
 * options menu item with id 3.
 */
package com.xiaomi.market.ui;

import android.os.Bundle;

import com.forfun.ericxiang.R;
import com.xiaomi.market.widget.BaseActivity;

public class DownloadManagerActivity extends BaseActivity {
    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Runs after super so the base class has already added its items.
        menu.removeItem(3);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.download_manager_tag);
        setContentView(R.layout.download_manager_container);
    }
}
