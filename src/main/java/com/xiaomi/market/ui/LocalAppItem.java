/*
 * Renders one installed app as a list row, using market data for the package when the local app
 * manager has it and otherwise falling back to the locally installed info. bind picks the path and
 * registers a status listener on the market AppInfo, and unbind detaches it. initViews, called
 * from onLocalInfoUpdated, looks up the child views and must run before bind, because the name
 * view and action button are used without null checks. The action methods open the settings,
 * detail or update screens, start an install or ignore a version. The detail, update and ignore
 * actions work only when bind found market data.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.ImageLoader;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.AppStatusListener;
import com.xiaomi.market.model.LocalAppInfo;

import java.util.Calendar;

public class LocalAppItem extends RelativeLayout implements ViewSwitcher.ViewFactory {
    private ImageSwitcher iconSwitcher;
    private TextView developerView;
    private TextView nameView;
    private TextView publishInfoView;
    private ActionButton actionButton;

    /**
     * Last bound local info; its package name and display name feed both binding paths and the
     * settings and ignore actions.
     */
    private LocalAppInfo localInfo;

    Handler mHandler = new Handler();

    /**
     * Market data for the bound package, or null when bind fell back to local info; while it is
     * null the detail, update and ignore actions log an error and do nothing.
     */
    private AppInfo appInfo;
    private AppStatusListener appInfoListener = new LocalAppInfoListener(this);

    public LocalAppItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onLocalInfoUpdated(LocalAppInfo info) {
        initViews();
    }

    /**
     * Market data is used only once the manager reports the system as loaded and has an AppInfo
     * for this package. Otherwise the row falls back to the locally installed info alone, with no
     * market data left from the app it showed before.
     */
    public void bind(LocalAppInfo info) {
        localInfo = info;
        appInfo = null;
        LocalAppManager manager = LocalAppManager.getInstance();
        if (manager.isSystemLoaded()) {
            appInfo = manager.getAppInfo(info.packageName);
            if (appInfo != null) {
                // The listener stays registered until unbind; a later bind overwrites this field,
                // so an unbind after that detaches only from the newer AppInfo.
                appInfo.addListener(appInfoListener, true);
                bindAppInfo(appInfo);
                bindActionButton(appInfo);
                return;
            }
        }
        bindLocalInfo(info);
    }

    /**
     * Pairs with the listener registration in bind and does nothing when the row showed local info
     * only.
     */
    public void unbind() {
        if (appInfo != null) {
            appInfo.removeListener(appInfoListener);
        }
    }

    public void openAppSettings() {
        // Prefers the market package name and falls back to the local one; when both are missing
        // or empty, no settings screen is opened.
        String packageName = null;
        if (appInfo != null) {
            packageName = appInfo.packageName;
        } else if (localInfo != null) {
            packageName = localInfo.packageName;
        }
        if (!TextUtils.isEmpty(packageName)) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));
            getContext().startActivity(intent);
        }
    }

    public void openAppDetail() {
        if (appInfo == null) {
            Log.e("MarketLocalAppItem", "no appinfo for local app with update");
            return;
        }
        Intent intent = new Intent(mContext, AppDetailActivity.class);
        intent.putExtra("appId", appInfo.appId);
        mContext.startActivity(intent);
    }

    public void showUpdateDialog() {
        if (appInfo == null) {
            Log.e("MarketLocalAppItem", "no appinfo for local app with update");
            return;
        }
        // The hosting context must be a FragmentActivity, or this cast fails with
        // ClassCastException.
        InstallHelper.installApp(appInfo, null, (FragmentActivity) getContext());
    }

    public void ignoreUpdate() {
        if (appInfo == null) {
            Log.e("MarketLocalAppItem", "no appinfo for local app with update");
            return;
        }
        // Records the market versionCode as ignored for this package, so localInfo must be bound
        // as well.
        LocalAppManager.getInstance().ignoreVersion(localInfo.packageName, appInfo.versionCode);
    }

    public void openUpdateDetail() {
        if (appInfo == null) {
            Log.e("MarketLocalAppItem", "no appinfo for local app with update");
            return;
        }
        Intent intent = new Intent(mContext, AppDetailActivity.class);
        intent.putExtra("appId", appInfo.appId);
        mContext.startActivity(intent);
    }

    /**
     * Caches the child views and makes this row the icon switcher's view factory, with the appear
     * and disappear animations applied to icon changes.
     */
    private void initViews() {
        iconSwitcher = (ImageSwitcher) findViewById(R.id.icon);
        iconSwitcher.setFactory(this);
        iconSwitcher.setInAnimation(mContext, R.anim.appear);
        iconSwitcher.setOutAnimation(mContext, R.anim.disappear);

        developerView = (TextView) findViewById(R.id.developer);

        nameView = (TextView) findViewById(R.id.name);

        publishInfoView = (TextView) findViewById(R.id.publish_info);

        actionButton = (ActionButton) findViewById(R.id.action);
    }

    /**
     * Shows the local name, version and icon plus the market developer, then replaces the version
     * text with the update's publish date and version when the market version is newer.
     */
    final void bindAppInfo(AppInfo appInfo) {
        // Rows whose market data has an empty appId are left showing whatever they showed before.
        if (TextUtils.isEmpty(appInfo.appId)) {
            return;
        }

        nameView.setText(localInfo.displayName);

        if (publishInfoView != null) {
            publishInfoView.setText(localInfo.versionName);
        }

        loadAppIcon(localInfo.packageName);

        if (developerView != null) {
            developerView.setVisibility(View.VISIBLE);
            developerView.setText(appInfo.developer);
        }

        // an update is available: show its publish date and version instead
        if (publishInfoView != null && this.appInfo != null && localInfo.versionCode < this.appInfo.versionCode) {
            // Calendar.MONTH counts from zero, hence the +1: an update time in March gives MONTH
            // 2, shown as 3. For example, local versionCode 10 against market 12 takes this
            // branch, while 12 against 12 keeps the local versionName. The check reads the field,
            // but the date and version come from the parameter; bind passes the same object for
            // both.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(appInfo.updateTime);
            publishInfoView.setText(mContext.getString(R.string.publish_info,
                    Integer.valueOf(calendar.get(Calendar.MONTH) + 1),
                    Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), appInfo.versionName));
        }
    }

    /**
     * Lets the action button show market state; an empty appId leaves the button untouched.
     */
    final void bindActionButton(AppInfo appInfo) {
        if (!TextUtils.isEmpty(appInfo.appId)) {
            actionButton.bind(appInfo, null);
        }
    }

    /**
     * Fallback path: hides the developer line, shows the installed version and lets the action
     * button reflect the installed app.
     */
    private void bindLocalInfo(LocalAppInfo info) {
        if (developerView != null) {
            developerView.setVisibility(View.GONE);
        }

        if (publishInfoView != null) {
            publishInfoView.setText(info.versionName);
        }

        nameView.setText(info.displayName);

        actionButton.bindInstalled(info);

        loadAppIcon(info.packageName);
    }

    /**
     * Uses the installed app's icon; if the package manager cannot find the package, the
     * placeholder icon is shown instead.
     */
    private void loadAppIcon(String packageName) {
        Drawable drawable = null;
        try {
            drawable = mContext.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (drawable != null) {
            ImageLoader.getInstance().showDrawable(iconSwitcher, drawable);
        } else {
            ImageLoader.getInstance().showResource(iconSwitcher, R.drawable.place_holder_icon);
        }
    }

    /**
     * Called by the ImageSwitcher to create its child views, each an ImageView that fills the
     * switcher.
     */
    @Override
    public View makeView() {
        ImageView icon = new ImageView(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        icon.setLayoutParams(lp);
        return icon;
    }
}
