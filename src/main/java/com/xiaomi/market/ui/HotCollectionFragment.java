/*
 * Grid fragment listing hot collections. It inflates a grid and its loading view, then in
 * onActivityCreated attaches a HotCollectionAdapter, the empty view and a load-more scroll
 * listener, and starts loader 0. The PagedAppLoader built for that id reports to the empty view.
 * Each delivered CloneableItemList replaces the adapter's collections. refresh reloads that same
 * loader, so it depends on onActivityCreated having run.
 */
package com.xiaomi.market.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.LoadMoreScrollListener;
import com.xiaomi.market.loader.BaseTaskLoader;
import com.xiaomi.market.widget.PaddingGridView;
import com.xiaomi.market.widget.Refreshable;

public class HotCollectionFragment extends com.actionbarsherlock.app.SherlockFragment
    implements LoaderManager.LoaderCallbacks<CloneableItemList>, Refreshable {

  private PaddingGridView gridView;
  private EmptyLoadingView emptyView;
  private HotCollectionAdapter adapter;
  private View mRootView;
  /**
   * Set in onCreateLoader, where a local of the same name shadows it; hence the this.loader writes
   * there.
   */
  PagedAppLoader loader;

  private AbsListView.OnScrollListener scrollListener =
      new LoadMoreScrollListener(new HotCollectionRefresher(this));

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.common_grid_view, null);
    gridView = (PaddingGridView) mRootView.findViewById(R.id.gridView);
    emptyView = (EmptyLoadingView) mRootView.findViewById(R.id.loading);
    return mRootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    adapter = new HotCollectionAdapter(getActivity());
    gridView.setEmptyView(emptyView);
    gridView.setAdapter(adapter);
    gridView.setOnScrollListener(scrollListener);
    emptyView.setLoadingCallback(this);
    // The loader is started last, so if LoaderManager delivers existing data at once, the adapter
    // and empty view are already attached.
    getLoaderManager().initLoader(0, null, this);
  }

  @Override
  public Loader<CloneableItemList> onCreateLoader(int id, Bundle args) {
    Loader<CloneableItemList> loader = null;
    if (id == 0) {
      this.loader = new PagedAppLoader(getActivity());
      this.loader.setCallback(emptyView);
      loader = this.loader;
    }
    return loader;
  }

  @Override
  public void onLoadFinished(Loader<CloneableItemList> loader,
      CloneableItemList data) {
    adapter.setCollections(data);
  }

  @Override
  public void onLoaderReset(Loader<CloneableItemList> loader) {
  }

  @Override
  public void refresh() {
    ((BaseTaskLoader) getLoaderManager().getLoader(0)).reload();
  }
}
