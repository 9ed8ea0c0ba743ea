/*
 * Shows the detail page for one app. parseIntent takes an app id from the "appId" extra, a package
 * name from a market: URI, or an app id from an http: URI, and records where the visit came from.
 * onCreate builds the views and starts loader 0, whose result is posted to the UI thread through
 * DetailAppRefreshRunnable. onStart and onStop attach and detach a status listener on the current
 * AppInfo. bindAppInfo and bindActionArea fill the header, the AppDetailView below it and the
 * action area.
 */
package com.xiaomi.market.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.ImageLoader;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.loader.AppDetailLoader;
import com.xiaomi.market.loader.AppDetailResult;
import com.xiaomi.market.loader.BaseTaskLoader;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.AppStatusListener;
import com.xiaomi.market.model.LabeledCount;
import com.xiaomi.market.util.ImageFactory;
import com.xiaomi.market.util.MarketUtils;
import com.xiaomi.market.widget.BaseActivity;

public class AppDetailActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<AppDetailResult> {
    protected EmptyLoadingView loadingView;
    protected RatingBar ratingBar;
    protected TextView developerView;

    /**
     * App id sent to the loader; onCreateLoader prefers it over mPackageName whenever it is
     * non-empty.
     */
    protected String appId;
    AppInfo appInfo;

    LinearLayout baseView;
    ImageSwitcher iconSwitcher;

    private ActionDetailArea actionArea;
    protected AppDetailView extraView;

    /**
     * Package name, set only from the "id" query parameter of a market: URI; used by the loader
     * when appId is empty.
     */
    private String mPackageName;
    /**
     * Source label and list position, passed to both the loader and the action area.
     */
    private LabeledCount refInfo;

    private TextView nameView;

    private ViewSwitcher.ViewFactory viewFactory
            = new DetailImageFactory(this);
    AppStatusListener appInfoListener
            = new DetailAppStatusListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_details);

        initialize();
        // initLoader reuses a loader 0 that already exists, and only otherwise calls
        // onCreateLoader.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // restartLoader drops the old loader so that onCreateLoader runs again with the current
        // appId, mPackageName and refInfo.
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    protected boolean parseIntent() {
        boolean ret = true;
        super.parseIntent();
        // Detaches the listener from the previously shown app, so that app's status changes no
        // longer reach this page.
        if (appInfo != null) {
            appInfo.removeListener(appInfoListener);
            appInfo = null;
        }

        Intent intent = getIntent();
        // Cleared first so an id from an earlier intent cannot be used when the new intent carries
        // none.
        appId = null;
        String appIdInExtra = intent.getStringExtra("appId");
        if(!TextUtils.isEmpty(appIdInExtra)) {
            appId = appIdInExtra;
            String ref = intent.getStringExtra("ref");
            // -1 when the caller gave no position.
            int refPos = intent.getIntExtra("refPosition", -1);
            refInfo = new LabeledCount(ref, refPos);
        } else {
            Uri uri = intent.getData();
            if (uri != null) {
                if (TextUtils.equals(uri.getScheme(), "market")) {
                    refInfo = new LabeledCount("otherApp", -1);
                    String appInUri = uri.getQueryParameter("id");
                    if (!TextUtils.isEmpty(appInUri)) {
                        mPackageName = appInUri;
                        isHome = true;
                        return ret;
                    }
                } else if (TextUtils.equals(uri.getScheme(), "http")) {
                    refInfo = new LabeledCount("webUrl", -1);
                    String appInUri = uri.getLastPathSegment();
                    if (!TextUtils.isEmpty(appInUri)) {
                        appId = appInUri;
                        isHome = true;
                        return ret;
                    }
                }
            }
            // we could not parse appId from intent
            ret = false;
        }
        return ret;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Only when an AppInfo is already held: the listener is re-registered and the views are
        // rebound, so changes made while the page was stopped are shown.
        if (appInfo != null) {
            appInfo.addListener(appInfoListener, false);

            bindAppInfo(appInfo);
            bindActionArea(appInfo);

            if (appInfo.hasDetails()) {
                extraView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The listener is removed while the page is not visible; onStart adds it back.
        if (appInfo != null) {
            appInfo.removeListener(appInfoListener);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    protected void initialize() {
        baseView = (LinearLayout) findViewById(R.id.base_view);
        // The base view and the extra view start hidden; they are shown later, the extra view in
        // onStart only when the app has details.
        baseView.setVisibility(View.GONE);

        iconSwitcher = (ImageSwitcher) findViewById(R.id.icon);
        iconSwitcher.setFactory(viewFactory);
        iconSwitcher.setInAnimation(this, R.anim.appear);
        iconSwitcher.setOutAnimation(this, R.anim.disappear);
        iconSwitcher.setOnClickListener(new AppDetailInfoClickListener(this));

        nameView = (TextView)findViewById(R.id.name);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        developerView = (TextView) findViewById(R.id.developer);
        actionArea = (ActionDetailArea) findViewById(R.id.action_area);

        extraView = (AppDetailView) findViewById(R.id.extra_view);
        extraView.setVisibility(View.GONE);

        loadingView = (EmptyLoadingView) findViewById(R.id.loading);
        loadingView.setLoadingCallback(this);
        View loadingDrawable = findViewById(R.id.data_progress);
        if (loadingDrawable != null) {
            loadingView.setCustomView(loadingDrawable);
        }

        // A loader kept from an earlier instance still points at the old loading view, so its
        // callback is moved to the new one.
        Loader<AppDetailResult> loader = getSupportLoaderManager().getLoader(0);
        if (loader != null) {
            ((AppDetailLoader) loader).setCallback(loadingView);
        }
    }

    @Override
    public Loader<AppDetailResult> onCreateLoader(int id, Bundle args) {
        AppDetailLoader appDetailLoader = null;
        // Only id 0 is handled; any other id returns null.
        if (id == 0) {
            appDetailLoader = new AppDetailLoader(this);
            if (!TextUtils.isEmpty(appId)) {
                appDetailLoader.setAppId(appId);
            } else {
                appDetailLoader.setPackageName(mPackageName);
            }

            appDetailLoader.setCallback(loadingView);
            if (refInfo != null) {
                appDetailLoader.setRefInfo(refInfo);
            }
        }

        return appDetailLoader;
    }

    @Override
    public void onLoadFinished(Loader<AppDetailResult> loader,
            AppDetailResult data) {
        runOnUiThread(new DetailAppRefreshRunnable(this, data));
    }

    @Override
    public void onLoaderReset(Loader<AppDetailResult> loader) {
    }

    protected void bindAppInfo(AppInfo appInfo) {
        if (!TextUtils.isEmpty(appInfo.appId)) {
            // The real icon is requested only when isDataSaveActive returns true; otherwise the
            // placeholder is shown.
            if(MarketUtils.isDataSaveActive(this)) {
                ImageLoader.getInstance().loadImage(iconSwitcher,
                        ImageFactory.getIcon(appInfo.developerId),
                        R.drawable.place_holder_icon);
            } else {
                ImageLoader.getInstance().showResource(iconSwitcher, R.drawable.place_holder_icon);
            }

            // Decides whether the extra view shows the change-log area.
            boolean showUpdate = LocalAppManager.getInstance().isUpdatable(appInfo);
            developerView.setText(appInfo.developer);
            nameView.setText(appInfo.displayName);
            ratingBar.setRating((float)appInfo.rating);

            extraView.showAppInfo(appInfo, showUpdate);
            if (!TextUtils.isEmpty(appInfo.displayName)) {
                setTitle(appInfo.displayName);
            }
        }
    }

    final void bindActionArea(AppInfo appInfo) {
        // Entries with an empty app id leave the action area unbound.
        if (!TextUtils.isEmpty(appInfo.appId)) {
            actionArea.bind(appInfo, refInfo);
        }
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void refresh() {
        // Relies on loader 0 already existing and being a BaseTaskLoader.
        BaseTaskLoader loader = (BaseTaskLoader)getSupportLoaderManager().getLoader(0);
        loader.reload();
    }
}
