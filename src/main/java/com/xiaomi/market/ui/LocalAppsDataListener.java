/*
 * Keeps the update manager fragment in step with local app events, where each callback refreshes
 * the title counts, the update list, or both. onChanged copies the manager's update apps into the
 * fragment's list, then updates the adapter, the count text and the tab icon. It keeps the
 * fragment's state listener registered with DownloadInstallManager only while updates exist.
 * updateAllAppsTitle writes the non-system app count into two text views.
 */
package com.xiaomi.market.ui;

import android.view.View;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.LocalAppListener;
import com.xiaomi.market.model.LocalAppInfo;

class LocalAppsDataListener implements LocalAppListener {
    final UpdateManagerFragment fragment;

    @Override
    public void onContentChanged() {
        onChanged();
    }

    LocalAppsDataListener(UpdateManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadFinished() {
        updateAllAppsTitle();
        onChanged();
    }

    @Override
    public void onAppAdded(LocalAppInfo appInfo) {
        updateAllAppsTitle();
        onChanged();
    }

    @Override
    public void onAppUpdated(LocalAppInfo appInfo) {
        onChanged();
    }

    @Override
    public void onLoadStarted() {
        // At load start only the title counts are refreshed; the update list waits for
        // onLoadFinished.
        updateAllAppsTitle();
    }

    private void onChanged() {
        // The fragment's list is cleared and refilled in place, so the adapter receives the same
        // list object each time.
        this.fragment.updateApps.clear();
        this.fragment.updateApps.addAll(this.fragment.localAppManager.getUpdateApps());
        // The show-all layout is GONE while updates exist and VISIBLE when there are none.
        if (!this.fragment.updateApps.isEmpty()) {
            this.fragment.showAllLayout.setVisibility(View.GONE);
        } else {
            this.fragment.showAllLayout.setVisibility(View.VISIBLE);
        }
        this.fragment.updateAdapter.setItems(this.fragment.updateApps);
        // Header rows are not counted; for example, 5 list rows with 1 header show 4.
        this.fragment.updateCountText.setText(this.fragment.getString(R.string.enable_updata_local_app, this.fragment.updateList.getCount() - this.fragment.updateList.getHeaderViewsCount()));
        if (this.fragment.tab != null) {
            if (this.fragment.updateApps.isEmpty()) {
                this.fragment.tab.hideIcon();
            } else {
                this.fragment.tab.showIcon(R.drawable.new_update);
            }
        }
        if (!this.fragment.updateApps.isEmpty()) {
            // The listener gets the current app ids before it is added, so its state check already
            // runs against the new list.
            this.fragment.appStateListener.updateAppIds(this.fragment.updateApps);
            DownloadInstallManager.getInstance().addGlobalListener(this.fragment.appStateListener);
            return;
        }
        DownloadInstallManager.getInstance().removeGlobalListener(this.fragment.appStateListener);
    }

    private void updateAllAppsTitle() {
        String format = String.format(this.fragment.getString(R.string.show_all_local_app_with_count), this.fragment.localAppManager.getNonSystemApps().size());
        this.fragment.showAllCountText.setText(format);
        this.fragment.showAllHeaderCountText.setText(format);
    }
}
