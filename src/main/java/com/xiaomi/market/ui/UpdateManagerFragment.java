/*
 * Shows the local apps that have updates. A list header carries the update count, an update-all
 * button and a show-all link, and a show-all bar sits at the root. LocalAppManager drives the
 * data: onStart adds a listener, sets the empty view as update callback and reloads, while onStop
 * undoes these and also drops the global download listener. The listener objects are built with
 * this fragment. Long-pressing a row opens a context menu whose three items update, ignore or open
 * the detail of that app.
 */
package com.xiaomi.market.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.forfun.ericxiang.R;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.LocalAppListener;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.widget.Refreshable;
import com.xiaomi.market.widget.Tab;
import com.xiaomi.market.widget.TabbedActivity;

import java.util.ArrayList;

public class UpdateManagerFragment extends SherlockFragment implements Refreshable {
    protected EmptyLoadingView emptyView;

    RelativeLayout showAllLayout;

    LocalAppManager localAppManager;

    /**
     * The apps with updates, as LocalAppInfo; the context menu indexes it by adapter item id.
     */
    ArrayList updateApps;

    private View mRootView;

    ListView updateList;

    private View headerView;

    TextView updateCountText;

    TextView showAllCountText;

    TextView showAllHeaderCountText;

    Button updateAllButton;

    /**
     * Adapter for the list, also registered as the list's recycler listener.
     */
    LocalAppsAdapter updateAdapter;

    /**
     * Set only when the host activity is a TabbedActivity; otherwise it stays null.
     */
    Tab tab;

    private LocalAppListener localAppListener;
    
    /**
     * onStop removes it from DownloadInstallManager's global listeners.
     */
    UpdateAppsStateListener appStateListener;

    private AdapterView.OnItemClickListener itemClickListener = new LocalAppItemClickListener(this);

    private View.OnClickListener showAllClickListener = new LocalAppsOpenListener(this);

    private View.OnClickListener updateAllClickListener = new InstallAllUpdatesListener(this);

    /**
     * The listener objects are made once here, so onStart and onStop add and remove the same
     * instances on every cycle.
     */
    public UpdateManagerFragment() {
        localAppManager = LocalAppManager.getInstance();
        updateApps = new ArrayList();
        localAppListener = new LocalAppsDataListener(this);
        appStateListener = new UpdateAppsStateListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout file's root layout params are not applied.
        mRootView = inflater.inflate(R.layout.management, null);

        showAllLayout = (RelativeLayout) mRootView.findViewById(R.id.show_all);
        showAllLayout.setOnClickListener(showAllClickListener);
        showAllCountText = (TextView) showAllLayout.findViewById(R.id.show_all_count_text);

        // The header has its own show-all link, count text and update-all button; both show-all
        // links share one click listener.
        headerView = inflater.inflate(R.layout.management_list_header, null);
        View showAllHeaderLayout = headerView.findViewById(R.id.show_all_header);
        showAllHeaderCountText = (TextView)showAllHeaderLayout.findViewById(R.id.show_all_header_count_text);
        showAllHeaderLayout.setOnClickListener(showAllClickListener);
        updateCountText = (TextView) headerView.findViewById(R.id.update_count);
        updateAllButton = (Button) headerView.findViewById(R.id.update_all);
        updateAllButton.setOnClickListener(updateAllClickListener);

        updateList = (ListView) mRootView.findViewById(R.id.update_list);
        // The header is added before setAdapter, which older ListView versions require.
        updateList.addHeaderView(headerView);

        // The loading view serves as the list's empty view and as its refresh callback, with the
        // no-update text and no search button.
        emptyView = (EmptyLoadingView) mRootView.findViewById(R.id.loading);
        emptyView.setNoFitnessText(getString(R.string.no_update));
        emptyView.setSearchButtonVisible(false);
        emptyView.setLoadingCallback(this);
        updateList.setEmptyView(emptyView);

        updateAdapter = new LocalAppsAdapter(getActivity());
        updateList.setAdapter(updateAdapter);
        updateList.setRecyclerListener(updateAdapter);
        updateList.setOnItemClickListener(itemClickListener);
        // Registers this fragment for the list's context menus, built in onCreateContextMenu
        // below.
        updateList.setOnCreateContextMenuListener(this);

        FragmentActivity activity = getActivity();
        if (activity instanceof TabbedActivity) {
            tab = ((TabbedActivity) activity).getTab(this);
        }
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The show-all bar is made visible again on each start if it was hidden.
        if (showAllLayout.getVisibility() == View.GONE) {
            showAllLayout.setVisibility(View.VISIBLE);
        }
        // Listener, callback and reload are set up here and undone in onStop, so while stopped
        // this fragment is unregistered from LocalAppManager.
        localAppManager.addListener(localAppListener);
        localAppManager.setUpdateCallback(emptyView);
        localAppManager.reload();
    }

    @Override
    public void onStop() {
        super.onStop();
        localAppManager.removeListener(localAppListener);
        localAppManager.setUpdateCallback(null);
        DownloadInstallManager.getInstance().removeGlobalListener(appStateListener);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The adapter item id, not the list position, indexes updateApps. The position would be
        // shifted by one because of the header view.
        int position = (int) info.id;
        LocalAppInfo localAppInfo = (LocalAppInfo)this.updateApps.get(position);
        // The menu title uses the AppInfo that LocalAppManager holds for that package name.
        final AppInfo appInfo = LocalAppManager.getInstance().getAppInfo(localAppInfo.packageName);
        menu.setHeaderTitle(appInfo.displayName);

        // Item ids 0, 1 and 2 are the cases onContextItemSelected switches on.
        menu.add(Menu.NONE, 0, Menu.NONE, getResources().getString(R.string.menu_update));
        menu.add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.menu_ignore));
        menu.add(Menu.NONE, 2, Menu.NONE, getResources().getString(R.string.menu_detail));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        View targetView = menuInfo.targetView;
        // Actions go through the pressed row view; other rows and unknown ids fall through to the
        // superclass.
        if (targetView instanceof LocalAppItem) {
            LocalAppItem appItem = (LocalAppItem) targetView;
            switch (item.getItemId()) {
                case 0:
                    appItem.showUpdateDialog();
                    return true;
                case 1:
                    appItem.ignoreUpdate();
                    return true;
                case 2:
                    appItem.openUpdateDetail();
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void refresh() {
        // Called through the Refreshable interface, for instance by the empty view's loading
        // callback; it resets LocalAppManager, then reloads it.
        localAppManager.reset();
        localAppManager.reload();
    }
}
