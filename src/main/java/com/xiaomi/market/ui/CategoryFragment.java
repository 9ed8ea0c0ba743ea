/*
 * List of categories under a parent id. onCreate reads the id from the arguments, and onCreateView
 * builds the list, shows the loading view while the list is empty, and sets the id to "0" when
 * none was given. onActivityCreated then starts loader 0 with that id. Results go to the adapter,
 * and refresh reloads the same loader.
 */
package com.xiaomi.market.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.loader.BaseTaskLoader;
import com.xiaomi.market.loader.CategoryListLoader;
import com.xiaomi.market.loader.CategoryResult;
import com.xiaomi.market.widget.Refreshable;

public class CategoryFragment extends com.actionbarsherlock.app.SherlockFragment 
implements LoaderManager.LoaderCallbacks<CategoryResult>, Refreshable {
	private View mRootView;
  private String categoryId;
  private CategoryListAdapter adapter;
  protected EmptyLoadingView loadingView;
  
  private ListView categoryList;
  private AdapterView.OnItemClickListener itemClickListener = new CategoryItemClickListener(this);
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle args = getArguments();
      if(null != args){
      	categoryId = args.getString("args_category_id");
      }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {    
      // Inflated with no parent, so layout params come from the layout file alone.
      mRootView = inflater.inflate(R.layout.category, null);
      categoryList =  (ListView)mRootView.findViewById(R.id.category_list);
      loadingView = (EmptyLoadingView) mRootView.findViewById(R.id.loading);
      loadingView.setLoadingCallback(this);
      categoryList.setEmptyView(loadingView);
      adapter = new CategoryListAdapter(getActivity());
      categoryList.setAdapter(adapter);
      categoryList.setOnItemClickListener(itemClickListener);
      // This default is set before onActivityCreated starts the loader, so the loader never gets
      // an empty id.
      if(TextUtils.isEmpty(categoryId)){
      	categoryId = "0";
      }
      return mRootView;
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      LoaderManager manager = getLoaderManager();
      // Runs after onCreateView, so loadingView is already set when onCreateLoader passes it as
      // the callback.
      manager.initLoader(0, null, this);
  }

  @Override
  public Loader<CategoryResult> onCreateLoader(int id, Bundle args) {
  	CategoryListLoader loader = null;
  	if(id == 0){
  		loader = new CategoryListLoader(getActivity());
  		loader.setCategoryId(categoryId);
  		loader.setCallback(loadingView);
  	}
      return loader;
  }
  
  @Override
  public void onLoadFinished(Loader<CategoryResult> loader, CategoryResult data) {
  	adapter.setCategories(data);
  }

  @Override
  public void onLoaderReset(Loader<CategoryResult> loader) {
  }
    
	@Override
	public void refresh() {
    // Relies on loader 0 created in onActivityCreated.
    BaseTaskLoader loader = (BaseTaskLoader)getLoaderManager().getLoader(0);
    loader.reload();
	}
}
