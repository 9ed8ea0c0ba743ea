/*
 * A list row for one download task that shows the app's icon, name and download state and offers a
 * cancel button. The adapter calls bind once after inflating, which stores the app and looks up
 * the child views, then setAppInfo on each bind, which hands the app to AppActionArea, registers a
 * status listener, attaches the cancel listener and loads the icon and name. unbind detaches the
 * listener and click handler when the row is recycled. The state overrides set the label text and
 * whether the button can be pressed.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.DownloadState;
import com.xiaomi.market.data.ImageLoader;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.AppStatusListener;
import com.xiaomi.market.util.ImageFactory;
import com.xiaomi.market.util.MarketUtils;

public class DownloadTaskItem extends AppActionArea implements ViewSwitcher.ViewFactory {
    AppInfo appInfo;
    private Button actionButton;
    private AppStatusListener appInfoListener = new DownloadTaskItemListener(this);
    private View.OnClickListener actionClickListener = new DownloadCancelListener(this);
    private ImageSwitcher iconSwitcher;
    private TextView nameView;
    private TextView stateView;
    Handler mHandler = new Handler();

    public DownloadTaskItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        this.iconSwitcher = (ImageSwitcher) findViewById(R.id.icon);
        // The ImageSwitcher calls makeView to create the image views it switches between.
        this.iconSwitcher.setFactory(this);
        this.iconSwitcher.setInAnimation(this.mContext, R.anim.appear);
        this.iconSwitcher.setOutAnimation(this.mContext, R.anim.disappear);
        this.actionButton = (Button) findViewById(R.id.action);
        this.stateView = (TextView) findViewById(R.id.state);
        this.nameView = (TextView) findViewById(R.id.name);
    }

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(this.mContext);
        // The icon fills the switcher.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    /**
     * Must run before setAppInfo, which uses the views looked up here.
     */
    public void bind(AppInfo appInfo) {
        this.appInfo = appInfo;
        initViews();
    }

    public void unbind() {
        if (this.appInfo != null) {
            this.appInfo.removeListener(this.appInfoListener);
            this.actionButton.setOnClickListener(null);
        }
    }

    public void reset() {
    }

    public void setAppInfo(AppInfo appInfo) {
        super.bind(appInfo, null);
        if (appInfo != null) {
            this.appInfo = appInfo;
            this.appInfo.addListener(this.appInfoListener, true);
            this.actionButton.setOnClickListener(this.actionClickListener);
            loadIcon(this.appInfo);
        }
    }

    /**
     * With an empty appId neither icon nor name is updated, so the row keeps what it showed
     * before. When isDataSaveActive returns true the icon is loaded by the developer id with the
     * placeholder resource passed along; otherwise only the placeholder is shown.
     */
    final void loadIcon(AppInfo appInfo) {
        if (!TextUtils.isEmpty(appInfo.appId)) {
            if (MarketUtils.isDataSaveActive(getContext())) {
                ImageLoader.getInstance().loadImage(this.iconSwitcher, ImageFactory.getIcon(this.appInfo.developerId), R.drawable.place_holder_icon);
            } else {
                ImageLoader.getInstance().showResource(this.iconSwitcher, R.drawable.place_holder_icon);
            }
            this.nameView.setText(appInfo.displayName);
        }
    }

    /**
     * Left empty: these states do not change the row.
     */
    @Override
    protected void showNeedUpdate(AppInfo appInfo) {
    }

    @Override
    protected void showInstalled(AppInfo appInfo) {
    }

    @Override
    protected void showNotInstalled(AppInfo appInfo) {
    }

    @Override
    protected void showPrice(AppInfo appInfo) {
    }

    /**
     * The button is enabled in the pending, downloading and paused states and disabled while
     * verifying, connecting or installing.
     */
    @Override
    protected void showPending(AppInfo appInfo, DownloadState downloadState) {
        this.stateView.setText(getResources().getString(R.string.pending));
        this.actionButton.setEnabled(true);
    }

    @Override
    protected void showVerifying(AppInfo appInfo, DownloadState downloadState) {
        this.stateView.setText(getResources().getString(R.string.verifying));
        this.actionButton.setEnabled(false);
    }

    @Override
    protected void showConnecting(AppInfo appInfo, DownloadState downloadState) {
        this.stateView.setText(getResources().getString(R.string.connecting));
        this.actionButton.setEnabled(false);
    }

    @Override
    protected void showInstalling(AppInfo appInfo, DownloadState downloadState) {
        this.stateView.setText(getResources().getString(R.string.installing));
        this.actionButton.setEnabled(false);
    }

    @Override
    protected void showDownloading(AppInfo appInfo, DownloadState downloadState) {
        // The percent is rounded from a double division, e.g. 3,500,000 of 7,000,000 bytes gives
        // 50.0 and the text "50". A zero totalSize does not throw: Math.round gives 0 for NaN and
        // Long.MAX_VALUE for infinity.
        this.stateView.setText(getResources().getString(R.string.status_downloading, String.valueOf(Math.round(downloadState.bytesSoFar * 100.0 / downloadState.totalSize))));
        this.actionButton.setEnabled(true);
    }

    @Override
    protected void showPaused(AppInfo appInfo, DownloadState downloadState) {
        this.stateView.setText(getResources().getString(R.string.paused));
        this.actionButton.setEnabled(true);
    }

    @Override
    protected void showInstallingState(AppInfo appInfo) {
    }
}
