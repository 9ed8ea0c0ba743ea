/*
 * List fragment for recommended apps that gets its data in one of two ways, chosen by useLocal.
 * With useLocal, the app ids given by setAppIds are resolved into AppInfo objects and bound at
 * once in createLoader, which returns no loader. Otherwise a SubCategoryLoader for the category
 * and subject is created, and onDataLoaded binds its result. Both paths store the app list and
 * invalidate the activity's menu, which reads isLoading and hasRecommendApps to enable
 * install-all.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.loader.AppListResult;
import com.xiaomi.market.loader.RecommendSubjectResult;
import com.xiaomi.market.loader.SubCategoryLoader;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.util.MarketUtils;

import java.util.ArrayList;

public class RecommendGridListFragment extends BaseListFragment {
    private String appIds;
    private SubCategoryLoader loader;
    private ArrayList recommendApps;
    private boolean useLocal;
    private String subjectId;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Clears the list's scroll listener after the superclass builds the view.
        listView.setOnScrollListener(null);
        return view;
    }

    @Override
    protected void onListReady(ListView listView) {
        // The empty view gets this fragment as its loading callback and is shown by the list
        // whenever it has no rows.
        emptyView.setLoadingCallback(this);
        listView.setEmptyView(emptyView);
    }

    public void setUseLocal(boolean useLocal) {
        Log.i("janedoe", "isuselocal =" + this.useLocal);
        this.useLocal = useLocal;
    }

    public void setAppIds(String appIds) {
        this.appIds = appIds;
    }

    public void setSubject(String categoryId, String subjectId) {
        this.categoryId = categoryId;
        this.subjectId = subjectId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recommendation;
    }

    @Override
    protected int getListId() {
        return R.id.recommendation_list;
    }

    @Override
    protected SubCategoryLoader createLoader(Context context) {
        SubCategoryLoader loader = null;
        if (useLocal) {
            // the app list comes from the intent, so no loader is used
            RecommendSubjectResult recommendResult = new RecommendSubjectResult();
            // Example: "12,34,56" where 34 is unknown gives two apps; ids that findById cannot
            // resolve are dropped, and an empty string gives an empty list.
            String[] idList = TextUtils.split(appIds, ",");
            ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
            for (String appId : idList) {
                AppInfo appInfo = AppInfo.findById(appId);
                if (appInfo != null) {
                    appList.add(appInfo);
                }
            }
            recommendResult.appList = appList;
            recommendResult.description = "";
            adapter.bindResult(recommendResult);
            recommendApps = recommendResult.appList;
            // The menu is invalidated so the install-all item sees the new list.
            getSherlockActivity().invalidateOptionsMenu();
        } else {
            // Also stored in a field so isLoading can query it.
            this.loader = loader = new SubCategoryLoader(context, categoryId, subjectId);
        }
        return loader;

    }

    @Override
    protected void onDataLoaded(AppListResult result) {
        RecommendSubjectResult recommendResult = (RecommendSubjectResult) result;
        adapter.bindResult(recommendResult);
        recommendApps = recommendResult.appList;
        getSherlockActivity().invalidateOptionsMenu();
    }

    public void installAllRecommended() {
        if (recommendApps != null && !recommendApps.isEmpty()) {
            if (MarketUtils.DEBUG) {
                Log.d("MarketRecommendGridListFragment",
                        "install all recommend apps in list "
                                + useLocal);
            }
            // No counter is passed; InstallHelper filters and confirms the list itself.
            InstallHelper.installApps(recommendApps, null, getActivity());
        }
    }

    public boolean isLoading() {
        // With no loader, as in the local path, this always reports not loading.
        return loader == null ? false : loader.isLoading();
    }

    public boolean hasRecommendApps() {
        return recommendApps != null && !recommendApps.isEmpty();
    }
}
