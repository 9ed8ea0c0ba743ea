/*
 * Lists locally installed apps and keeps the list in step with LocalAppManager while the fragment
 * is started. onCreateView builds the list, the adapter and the empty/loading view. onStart
 * registers the update listener, and the empty view as installed callback, before asking the
 * manager to reload. onStop undoes both registrations.
 */
package com.xiaomi.market.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.forfun.ericxiang.R;
import com.xiaomi.market.data.LocalAppListener;
import com.xiaomi.market.data.LocalAppManager;

public class LocalAppsFragment extends SherlockFragment {
	private ListView listView;
	private EmptyLoadingView emptyView;
	private View mRootView;

    LocalAppsAdapter adapter;
    LocalAppManager dataManager = LocalAppManager.getInstance();
    private LocalAppListener localAppsListener = new LocalAppsUpdateListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new LocalAppsItemClickListener(this);
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mRootView = inflater.inflate(R.layout.local_apps, container, false);
        
    	listView = (ListView) mRootView.findViewById(R.id.local_apps_list);
        emptyView = (EmptyLoadingView) mRootView.findViewById(R.id.loading);
        emptyView.setNoFitnessText(getString(R.string.no_local_apps));
        // The empty view, carrying the no-local-apps text, is shown while the adapter has no rows.
        listView.setEmptyView(emptyView);
        adapter = new LocalAppsAdapter(super.getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // The adapter is also notified as rows are recycled.
        listView.setRecyclerListener(adapter); 

    	return mRootView;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Registering before reload lets the listener and the callback receive the results of this
        // reload.
        dataManager.addListener(localAppsListener);
        dataManager.setInstalledCallback(emptyView);
        dataManager.reload();
    }

    @Override
    public void onStop() {
        super.onStop();
        dataManager.removeListener(localAppsListener);
        dataManager.setInstalledCallback(null);
    }
}
