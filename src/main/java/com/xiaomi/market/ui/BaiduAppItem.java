/*
 * List row for "baidu-" entries. A tap opens BaiduAppDetailActivity with the app id. refresh only
 * looks up the child views again, and updateContent fills in the name, version, category and icon.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.ImageLoader;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.util.ImageFactory;
import com.xiaomi.market.util.MarketUtils;

public class BaiduAppItem extends CommonAppItem {
    private TextView cateNameView;
    private TextView versionNameView;

    public BaiduAppItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void openDetail() {
        Intent intent = new Intent(mContext, BaiduAppDetailActivity.class);
        // The extra key "appId" is the one AppDetailActivity.parseIntent reads.
        intent.putExtra("appId", appInfo.appId);
        mContext.startActivity(intent);
    }

		@Override
		public void refresh(AppInfo appInfo) {
			// The AppInfo argument is not used here; the content itself is set through
			// updateContent.
			initViews();
		}
    
    @Override
    protected void updateContent(AppInfo appInfo) {
    	if (!TextUtils.isEmpty(appInfo.appId)) {
	    		// The version and category views can be missing from the layout, so both are
	    		// null-checked.
	    		if (versionNameView != null) {
	    			versionNameView.setText(TextUtils.isEmpty(appInfo.versionName) ? ""
	                    : mContext.getString(R.string.version_name, appInfo.versionName));
	    		}
	        nameView.setText(appInfo.displayName);
	        
	        String cateName = "";
	        // As on the detail page, the first entry of permissions serves as the category label.
	        if (!appInfo.permissions.isEmpty()) {
	        	cateName = appInfo.permissions.get(0);
	        }
	        if (cateNameView != null) {
	        	cateNameView.setText(cateName);
	        }
	
	        // The network icon is loaded only when isDataSaveActive returns true; otherwise the
	        // placeholder is shown.
	        if (MarketUtils.isDataSaveActive(getContext())) {
	            ImageLoader.getInstance().loadImage(iconSwitcher,
	                ImageFactory.getIcon(appInfo.developerId),
	                R.drawable.place_holder_icon);
	        } else {
	            ImageLoader.getInstance().showResource(iconSwitcher, R.drawable.place_holder_icon);
	        }
    	}
    }
    
    private void initViews() {
       	iconSwitcher = (ImageSwitcher) findViewById(R.id.icon);
        // The item itself is the switcher's ViewFactory.
        iconSwitcher.setFactory(this);
        iconSwitcher.setInAnimation(mContext, R.anim.appear);
        iconSwitcher.setOutAnimation(mContext, R.anim.disappear);
        nameView = (TextView) findViewById(R.id.name);
        
        actionButton = (ActionButton) findViewById(R.id.action);

        cateNameView = (TextView) findViewById(R.id.cate_name);
        versionNameView = (TextView) findViewById(R.id.version_name);
    }
}
