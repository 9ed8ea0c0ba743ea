/*
 * Detail page for "baidu-" entries. It reuses AppDetailActivity but hides the rating bar and
 * developer, shows a category and version line in the header, hides the share and rating buttons,
 * and loads through BaiduAppDetailLoader using the app id alone.
 */
package com.xiaomi.market.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.loader.AppDetailResult;
import com.xiaomi.market.loader.BaiduAppDetailLoader;
import com.xiaomi.market.model.AppInfo;

public class BaiduAppDetailActivity extends AppDetailActivity {
	private TextView cateNameView;
	private TextView versionNameView;
	private Button shareButton;
	private Button ratingButton;
	
    @Override
    protected void initialize() {
    		super.initialize();
    		ratingBar.setVisibility(View.GONE);
        developerView.setVisibility(View.GONE);

        cateNameView = (TextView) findViewById(R.id.cate_name);
        cateNameView.setVisibility(View.VISIBLE);
        versionNameView = (TextView) findViewById(R.id.version_name);
        versionNameView.setVisibility(View.VISIBLE);
        
        // The buttons are looked up inside extraView so bindAppInfo can hide them after the parent
        // class has set them visible.
        shareButton = (Button) extraView.findViewById(R.id.share_button);
        ratingButton = (Button) extraView.findViewById(R.id.rating_button);
    }

    @Override
    protected void bindAppInfo(AppInfo appInfo) {
    	// The parent class binds first; the hiding below must come after it, because showAppInfo
    	// may make these buttons visible.
    	super.bindAppInfo(appInfo);

        String cateName = "";
        // The category label is the first entry of appInfo.permissions; an empty list gives empty
        // text.
        if (!appInfo.permissions.isEmpty()) {
        	cateName = appInfo.permissions.get(0);
        }
        cateNameView.setText(cateName);
        versionNameView.setText(TextUtils.isEmpty(appInfo.versionName) ? ""
                    : getString(R.string.version_name, appInfo.versionName));
        shareButton.setVisibility(View.GONE);
        ratingButton.setVisibility(View.GONE);
    }
    
    @Override
    public Loader<AppDetailResult> onCreateLoader(int id, Bundle args) {
        BaiduAppDetailLoader appDetailLoader = null;
        if (id == 0) {
            appDetailLoader = new BaiduAppDetailLoader(this);
            // There is no package-name fallback and no refInfo; with an empty appId the loader is
            // given no id.
            if (!TextUtils.isEmpty(appId)) {
                appDetailLoader.setAppId(appId);
            }
            appDetailLoader.setCallback(loadingView);
        }

        return appDetailLoader;
    }
}
