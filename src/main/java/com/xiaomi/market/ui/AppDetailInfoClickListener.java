/*
 * Click handler for the detail screen: in debug builds it toasts a dump of the activity's app
 * fields, then it reloads the app icon into the activity's icon switcher.
 */
package com.xiaomi.market.ui;

import android.view.View;
import android.widget.Toast;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.ImageLoader;
import com.xiaomi.market.util.ImageFactory;
import com.xiaomi.market.util.MarketUtils;

class AppDetailInfoClickListener implements View.OnClickListener {
    final AppDetailActivity activity;

    AppDetailInfoClickListener(AppDetailActivity adActivity) {
        activity = adActivity;
    }

    @Override
    public void onClick(View v) {
        // Debug builds show the app's raw details before reloading the icon
        if (MarketUtils.DEBUG) {
            // The labels are fixed text and each value comes from the field written beside it.
            // Both this dump and the icon load read activity.appInfo, so it must be set before any
            // click.
            String info = "AppId : " + activity.appId +
                    "\nPackName : " + activity.appInfo.packageName +
                    "\nVersion : " + activity.appInfo.versionCode +
                    " | " + activity.appInfo.versionName +
                    "\nUpdate : " + activity.appInfo.updateTime +
                    "\nDevId : " + activity.appInfo.web +
                    "\nCategory : " + activity.appInfo.permissions +
                    "\nKeyword : " + activity.appInfo.screenshots +
                    "\nPerm : " + activity.appInfo.reviews;
            Toast.makeText(activity, info, Toast.LENGTH_LONG).show();
        }
        // The icon is requested by developer id through ImageFactory, and the placeholder shows
        // until it loads.
        ImageLoader.getInstance().loadImage(activity.iconSwitcher,
                ImageFactory.getIcon(activity.appInfo.developerId),
                R.drawable.place_holder_icon);
    }
}
