/*
 * Shows the download list and keeps it current while the fragment is started. onCreateView wires
 * the ListView to a DownloadAppsAdapter, which also serves as its recycler listener, and shows the
 * empty text view when the list has no rows. onStart registers a global listener with
 * DownloadInstallManager, loads the pending apps into the adapter and sets the title; onStop
 * undoes both. updateTitle reads both counts from the manager each time it runs.
 */
package com.xiaomi.market.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.MarketApp;
import com.xiaomi.market.data.AppStateListener;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.model.AppInfo;

import java.util.ArrayList;

public class DownloadManagerFragment extends Fragment {
    DownloadAppsAdapter adapter;
    DownloadInstallManager downloadManager = DownloadInstallManager.getInstance();
    private View mRootView;
    private ListView listView;
    private AppStateListener downloadListener = new DownloadManagerListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new DownloadTaskItemClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mRootView = inflater.inflate(R.layout.download_item_container, container, false);
        this.listView = (ListView) this.mRootView.findViewById(R.id.download_items_list);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.adapter = new DownloadAppsAdapter(getActivity());
        this.listView.setAdapter(this.adapter);
        // Lets the adapter unbind task rows as the ListView recycles them.
        this.listView.setRecyclerListener(this.adapter);
        this.listView.setEmptyView(this.mRootView.findViewById(R.id.empty_textview));
        return this.mRootView;
    }

    final void updateTitle() {
        String title;
        int activeDownloadCount = this.downloadManager.getTaskCount();
        // The second count is the size of the same pending list onStart shows. Example: 2 tasks
        // and 3 pending apps give the formatted title with 2 and 3; 0 pending apps give the plain
        // title whatever the task count.
        int waitingDownloadCount = this.downloadManager.getPendingAppInfos().size();
        if (waitingDownloadCount == 0) {
            title = MarketApp.getAppContext().getString(R.string.download_manager_tag);
        } else {
            title = MarketApp.getAppContext().getString(R.string.download_manager_tag_with_nonzero_downloads, activeDownloadCount, waitingDownloadCount);
        }
        Activity activity = getActivity();
        // Null once the fragment is detached, in which case the title is left as it is.
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.downloadManager.addGlobalListener(this.downloadListener);
        this.adapter.updateItems(this.downloadManager.getPendingAppInfos());
        updateTitle();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onStart, which lists the pending apps again: emptying the list removes the
        // adapter's per-app progress listeners.
        this.downloadManager.removeGlobalListener(this.downloadListener);
        this.adapter.updateItems(new ArrayList<AppInfo>());
    }
}
