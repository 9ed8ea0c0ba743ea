/*
 * List fragment for the recommendation page, built on BaseListFragment with a HomePageLoader for
 * the category id. onListReady adds a grid of section apps as a non-selectable header. It also
 * adds a footer holding a second grid and two buttons wired to HotAppOpenListener and
 * HotCollectionClickListener. Each load binds the result to the adapter and refills the top grid.
 * refresh empties the bottom grid and hides the footer before reloading. Both grids pause and
 * resume with the fragment and when it is hidden or shown.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.loader.AbstractLoader;
import com.xiaomi.market.loader.AppListResult;
import com.xiaomi.market.loader.ExtendedAppList;
import com.xiaomi.market.loader.HomePageLoader;
import com.xiaomi.market.widget.AnimationUnevenGrid;

import java.util.ArrayList;

public class RecommendationFragment extends BaseListFragment {

  private static int columnCount = 2;
  ExtendedAppList data;
  AnimationUnevenGrid bottomGrid;
  private AnimationUnevenGrid topGrid;
  View footerLayout;
  int gridPadding;

  @Override
  protected int getLayoutId() {
    return R.layout.recommendation;
  }

  @Override
  protected int getListId() {
    return R.id.recommendation_list;
  }

  @Override
  protected void onListReady(ListView view) {
    FragmentActivity context = getActivity();
    // Without an attached activity no grids or footer are built, which is why the lifecycle
    // methods below check the grids for null.
    if (context == null) {
      return;
    }
    Resources res = getResources();
    int gap = res.getDimensionPixelSize(R.dimen.recommend_grid_gap);
    topGrid = new AnimationUnevenGrid(context);
    topGrid.setAdapter(new GridItemViewFactory(context));
    topGrid.setSpacing(gap);
    topGrid.setAspectRatio(109, 66);
    topGrid.setColumnCount(columnCount);

    // Passing false marks the header as not selectable, so the list does not treat it as an item
    // for selection or clicks.
    listView.addHeaderView(topGrid, null, false);

    LayoutInflater inflater = LayoutInflater.from(context);
    View footerView = inflater.inflate(R.layout.recommendation_list_footerview, null);
    footerLayout = footerView.findViewById(R.id.footer_bottom_layout);
    Button moreAppButton = (Button) footerLayout.findViewById(R.id.more_app_button);
    View.OnClickListener hotAppClickListener = new HotAppOpenListener(this, context);
    moreAppButton.setOnClickListener(hotAppClickListener);
    Button moreSubjectButton = (Button) footerLayout.findViewById(R.id.more_subject_button);
    View.OnClickListener hotCollectionListener = new HotCollectionClickListener(this, context);
    moreSubjectButton.setOnClickListener(hotCollectionListener);

    bottomGrid = (AnimationUnevenGrid) footerView.findViewById(R.id.bottom_uneven_grid);
    bottomGrid.setAdapter(new GridItemViewFactory(context));
    bottomGrid.setSpacing(gap);
    bottomGrid.setAspectRatio(109, 66);
    bottomGrid.setColumnCount(columnCount);
    gridPadding = getResources().getDimensionPixelSize(R.dimen.recommend_grid_padding);

    listView.addFooterView(footerView, null, false);
    // Fills the bottom grid and shows the footer once paging reaches the end of the list.
    emptyView.setBottomChecker(new RecommendGridLoadCallback(this));
  }

  @Override
  protected AbstractLoader createLoader(Context context) {
    return new HomePageLoader(context, categoryId);
  }

  @Override
  protected void onDataLoaded(AppListResult result) {
    // The cast requires the loader to deliver an ExtendedAppList.
    data = (ExtendedAppList) result;
    adapter.bindResult(data);
    // There is full padding when section apps exist and horizontal padding only when the list is
    // empty, so the empty grid adds no vertical space. A null list leaves the grid as it was.
    if (data.sectionApps != null) {
      if (!data.sectionApps.isEmpty()) {
        topGrid.setPadding(gridPadding, gridPadding, gridPadding, gridPadding);
      } else {
        topGrid.setPadding(gridPadding, 0, gridPadding, 0);
      }
      // A copy is passed, so the grid does not share the result's own list.
      topGrid.loadItems(new ArrayList(data.sectionApps));
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (topGrid != null) {
      topGrid.onPause();
    }
    if (bottomGrid != null) {
      bottomGrid.onPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (topGrid != null) {
      topGrid.onResume();
    }
    if (bottomGrid != null) {
      bottomGrid.onResume();
    }
  }

  /**
   * A hidden fragment gets no onPause, so the grids are paused and resumed here as well.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (topGrid != null) {
      if (hidden) {
        topGrid.onPause();
      } else {
        topGrid.onResume();
      }
    }
    if (bottomGrid != null) {
      if (hidden) {
        bottomGrid.onPause();
      } else {
        bottomGrid.onResume();
      }
    }
  }

  @Override
  public void refresh() {
    // The bottom grid and footer are reset before the base reload, so old items do not stay on
    // screen while new data loads.
    bottomGrid.setPadding(gridPadding, 0, gridPadding, 0);
    bottomGrid.loadItems(new ArrayList<>());
    footerLayout.setVisibility(View.GONE);
    loaded = false;
    super.refresh();
  }

}
