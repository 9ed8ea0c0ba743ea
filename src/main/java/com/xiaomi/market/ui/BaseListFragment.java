/*
 * Base fragment for app list screens. A subclass supplies the layout id, the list id and a loader.
 * This class inflates the layout and wires the list to an AppListAdapter, an EmptyLoadingView, a
 * click listener and a load-more scroll listener, then starts loader 0. Loaded results go through
 * onDataLoaded to the adapter, and subclasses may override that step. The empty view callback and
 * refresh both use loader id 0, so refresh only works after onActivityCreated has started it, and
 * only if createLoader returned a BaseTaskLoader.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.LoadMoreScrollListener;
import com.xiaomi.market.loader.AbstractLoader;
import com.xiaomi.market.loader.AppListResult;
import com.xiaomi.market.loader.BaseTaskLoader;
import com.xiaomi.market.widget.Refreshable;

public abstract class BaseListFragment extends com.actionbarsherlock.app.SherlockFragment
    implements LoaderManager.LoaderCallbacks<AppListResult>, Refreshable {

  protected ListView listView;
  protected EmptyLoadingView emptyView;
  protected AppListAdapter adapter;
  protected String categoryId;
  protected boolean loaded;
  protected View mRootView;
  AbstractLoader currentLoader;

  private AdapterView.OnItemClickListener itemClickListener = new CommonAppItemClickListener(this);

  private AbsListView.OnScrollListener scrollListener =
      new LoadMoreScrollListener(new BaseListRefresher(this));

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      // The category id stays null when the fragment has no arguments or no such key; subclasses
      // receive it as is.
      categoryId = args.getString("args_category_id");
    }
  }

  protected abstract int getLayoutId();
  protected abstract int getListId();
  protected abstract AbstractLoader createLoader(Context context);

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mRootView = inflater.inflate(getLayoutId(), null);
    listView = (ListView) mRootView.findViewById(getListId());
    emptyView = (EmptyLoadingView) mRootView.findViewById(R.id.loading);
    emptyView.setLoadingCallback(this);
    // The hook runs before setAdapter, so headers and footers a subclass adds there are in place
    // when the adapter is attached, as ListView requires on older platform versions.
    onListReady(listView);
    listView.setEmptyView(emptyView);
    adapter = createAdapter(getActivity());
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(itemClickListener);
    // The adapter also serves as the recycler listener, so it is told when row views move to the
    // scrap heap.
    listView.setRecyclerListener(adapter);
    listView.setOnScrollListener(scrollListener);
    return mRootView;
  }

  protected void onListReady(ListView view) {}

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getLoaderManager().initLoader(0, null, this);
  }

  @Override
  public Loader<AppListResult> onCreateLoader(int id, Bundle args) {
    Loader<AppListResult> loader = null;
    // Only id 0 is served; any other id, or a null from createLoader, hands LoaderManager a null
    // loader.
    if (id == 0) {
      currentLoader = createLoader(getActivity());
      if (currentLoader != null) {
        currentLoader.setCallback(emptyView);
        // This is set before the loader delivers, so the adapter already has the loader's ref when
        // the first result is bound.
        adapter.setRefSource(currentLoader.getRef());
        loader = currentLoader;
      }

    }
    return loader;
  }

  @Override
  public void onLoadFinished(Loader<AppListResult> loader, AppListResult data) {
    onDataLoaded(data);
  }

  @Override
  public void onLoaderReset(Loader<AppListResult> loader) {
  }

  protected AppListAdapter createAdapter(Context context) {
    return new AppListAdapter(context);
  }

  protected void onDataLoaded(AppListResult data) {
    adapter.bindResult(data);
  }

  @Override
  public void refresh() {
    ((BaseTaskLoader) getLoaderManager().getLoader(0)).reload();
  }
}
