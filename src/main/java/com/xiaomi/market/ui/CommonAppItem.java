/*
 * A row that shows an app's icon, name, developer, rating and action button, and opens the app's
 * detail screen. refresh must run before bind: it ignores its argument and looks up the child
 * views. bind registers a listener on the AppInfo. If the local app list is not loaded yet, bind
 * hides the action button and registers a loaded listener. unbind removes both listeners, so a
 * recycled row should be unbound before it is bound to another app. openDetail starts
 * AppDetailActivity with the app id, and with the reference name and position when they were
 * given.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.ImageLoader;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.data.LocalAppsLoadedListener;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.AppStatusListener;
import com.xiaomi.market.model.LabeledCount;
import com.xiaomi.market.util.ImageFactory;
import com.xiaomi.market.util.MarketUtils;

public class CommonAppItem extends RelativeLayout implements ViewSwitcher.ViewFactory {

    protected ImageSwitcher iconSwitcher;
    protected ActionButton actionButton;
    protected AppInfo appInfo;
    protected LabeledCount refInfo;
    protected TextView developerView;
    protected TextView nameView;
    protected RatingBar ratingBar;
    /**
     * A Handler created this way is tied to the looper of the thread that constructs the view.
     */
    Handler mHandler = new Handler();
    /**
     * When false, openDetail does nothing, and the same flag is passed to the action button in
     * updateActionButton.
     */
    protected boolean clickable = true;
    private AppStatusListener appInfoObserver = new CommonAppInfoListener(this);
    private LocalAppsLoadedListener loadListener = new ShowActionButtonListener(this);
    protected LocalAppManager localAppManager = LocalAppManager.getInstance();

    public CommonAppItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void bind(AppInfo appInfo, LabeledCount refInfo) {
        this.appInfo = appInfo;
        this.appInfo.addListener(appInfoObserver, true);
        // While local apps are not loaded the button stays hidden. The loaded listener, built with
        // this item, is registered so it can react once loading completes.
        if (!localAppManager.isLoaded()) {
            actionButton.setVisibility(View.GONE);
            localAppManager.addLoadedListener(loadListener);
        }else if (actionButton.getVisibility() == View.GONE) {
            actionButton.setVisibility(View.VISIBLE);
        }
        this.refInfo = refInfo;
        // Both updates below do nothing when appId is empty.
        updateContent(appInfo);
        updateActionButton(appInfo);
    }
    
    public void unbind() {
        // bind must have run first, since appInfo is used without a null check.
        appInfo.removeListener(appInfoObserver);
        // This removes loadListener even if it was never added, so one call covers both
        // branches of bind.
        localAppManager.removeLoadedListener(loadListener);
    }

    public void openDetail() {
        if (clickable) {
            Intent intent = new Intent(mContext, AppDetailActivity.class);
            intent.putExtra("appId", appInfo.appId);
            // The reference extras are added only when bind received a non-null refInfo, and
            // refPosition carries its count.
            if (refInfo != null) {
                intent.putExtra("ref", refInfo.name);
                intent.putExtra("refPosition", refInfo.count);
            }
            mContext.startActivity(intent);
        }
    }
    
    /**
     * The argument is unused; this only looks up the child views and sets up the icon switcher.
     */
    public void refresh(AppInfo appInfo) {
        initViews();
    }
    
    private void initViews() {
        iconSwitcher = ((ImageSwitcher) findViewById(R.id.icon));
        iconSwitcher.setFactory(this);
        iconSwitcher.setInAnimation(mContext, R.anim.appear);
        iconSwitcher.setOutAnimation(mContext, R.anim.disappear);
        developerView = (TextView) findViewById(R.id.developer);
        nameView = (TextView) findViewById(R.id.name);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        actionButton = ((ActionButton) findViewById(R.id.action));
    }

    protected void updateContent(AppInfo appInfo) {
        if (!TextUtils.isEmpty(appInfo.appId)) {
            // developerView and ratingBar are null-checked because a layout may lack them, while
            // nameView and iconSwitcher are used directly.
            if (developerView != null)
                developerView.setText(appInfo.developer);
            nameView.setText(appInfo.displayName);
            if (ratingBar != null)
                ratingBar.setRating((float) appInfo.rating);
            if (MarketUtils.isDataSaveActive(getContext())) {
                // The icon URL is built from the developer id, and it is fetched only when
                // isDataSaveActive returns true; otherwise the placeholder resource is shown.
                ImageLoader.getInstance().loadImage(iconSwitcher, ImageFactory.getIcon(appInfo.developerId), R.drawable.place_holder_icon);
            }else {
                ImageLoader.getInstance().showResource(iconSwitcher, R.drawable.place_holder_icon);
            }
        }
    }

    protected void updateActionButton(AppInfo appInfo) {
        // With an empty appId the button keeps whatever app it was bound to before.
        if (!TextUtils.isEmpty(appInfo.appId))
            actionButton.bindApp(appInfo, refInfo, clickable);
    }
    

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return imageView;
    }
}
