/*
 * Renders an app's state as either a large install/update/launch button or a progress area with a
 * stop button. The button and the area are mutually exclusive. Views are looked up once in
 * onFinishInflate, and every show method dereferences them, so the layout must be inflated before
 * any state is shown. The app-state methods choose which area is visible and which click listener
 * the button carries. The download-state methods only update the progress area's text, bar and
 * stop button. For updates, hasDeltaUpdate decides between a delta-update label with the size in
 * appInfo.flags and a full update with appInfo.size.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.DownloadState;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.util.MarketUtils;

public class ActionDetailArea extends AppActionArea {
    private LinearLayout installButton;
    private LinearLayout progressArea;

    private TextView sizeText;
    private ImageView iconView;
    private TextView installText;
    private TextView percentageText;
    private TextView bytesText;

    private ImageView stopButton;
    private ProgressBar progressBar;


    public ActionDetailArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each lookup casts to a fixed widget type. The layout must contain these ids with
        // matching view types, or inflation ends in a ClassCastException or a
        // NullPointerException.
        installButton = (LinearLayout) findViewById(R.id.install_button);
        installButton.setOnClickListener(downloadClickListener);
        iconView = (ImageView) findViewById(R.id.image);
        installText = (TextView) findViewById(R.id.install);
        sizeText = (TextView) findViewById(R.id.size);

        progressArea = (LinearLayout) findViewById(R.id.progress_area);
        bytesText = (TextView) findViewById(R.id.bytes);
        percentageText = (TextView) findViewById(R.id.precentage);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        stopButton = (ImageView) findViewById(R.id.stop);
        // The stop button cancels through cancelClickListener. The progress states only toggle
        // whether it is enabled.
        stopButton.setOnClickListener(cancelClickListener);
    }

    @Override
    protected void showNotInstalled(AppInfo appInfo) {
        installButton.setVisibility(View.VISIBLE);
        progressArea.setVisibility(View.GONE);

        installButton.setEnabled(true);
        // The click listener is set again because showInstalled may switch it to
        // launchClickListener and showInstallingState clears it.
        installButton.setOnClickListener(downloadClickListener);
        installText.setText(getContext().getString(R.string.install));
        installText.setTextAppearance(getContext(),
                R.style.TextAppearance_Button_Large_Primary);
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.install);
        sizeText.setVisibility(View.VISIBLE);

        String size = MarketUtils.formatFileSize(appInfo.size, mContext);
        sizeText.setText(getContext().getString(R.string.size, size));
    }

    @Override
    protected void showPrice(AppInfo appInfo) {
        installButton.setVisibility(View.VISIBLE);
        progressArea.setVisibility(View.GONE);

        installButton.setEnabled(true);
        installButton.setOnClickListener(downloadClickListener);
        installText.setText(getContext().getString(R.string.price, appInfo.icon));
        installText.setTextAppearance(getContext(),
                R.style.TextAppearance_Button_Large_Primary_Price);
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.install);
        sizeText.setVisibility(View.VISIBLE);

        String size = MarketUtils.formatFileSize(appInfo.size, mContext);
        sizeText.setText(getContext().getString(R.string.size, size));
    }

    @Override
    protected void showNeedUpdate(AppInfo appInfo) {
        installButton.setVisibility(View.VISIBLE);
        progressArea.setVisibility(View.GONE);

        installButton.setEnabled(true);
        installButton.setOnClickListener(downloadClickListener);
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.update);
        installText.setTextAppearance(getContext(),
                R.style.TextAppearance_Button_Large_Primary);
        sizeText.setVisibility(View.VISIBLE);
        // When a delta applies, the label changes and the displayed size comes from appInfo.flags
        // instead of the full appInfo.size.
        if (hasDeltaUpdate(appInfo)) {
            installText.setText(getContext().getString(R.string.delta_update_label));
            sizeText.setText(getContext().getString(R.string.size,
                    MarketUtils.formatFileSize(appInfo.flags, mContext)));
        } else {
            installText.setText(getContext().getString(R.string.update));
            sizeText.setText(getContext().getString(R.string.size,
                    MarketUtils.formatFileSize(appInfo.size, mContext)));
        }
    }

    /**
     * A delta needs four things. LocalAppManager must report the app as updatable. appInfo.flags
     * must be positive. A local copy with a non-empty sourceDir must exist. The long preference
     * stored under the package name must differ from the installed versionCode. If any one fails,
     * a full update is shown.
     */
    private boolean hasDeltaUpdate(AppInfo appInfo) {
        boolean hasDelta = false;
        if (LocalAppManager.getInstance().isUpdatable(appInfo)) {
            if (appInfo.flags > 0) {
                LocalAppInfo localInfo = LocalAppManager.getInstance().getLocalApp(appInfo.packageName);
                if (localInfo != null && !TextUtils.isEmpty(localInfo.sourceDir) && MarketUtils.getLongPref(localInfo.packageName, mContext) != localInfo.versionCode) {
                    hasDelta = true;
                }
            }
        }

        return hasDelta;
    }

    @Override
    protected void showInstalled(AppInfo appInfo) {
        installButton.setVisibility(View.VISIBLE);
        progressArea.setVisibility(View.GONE);

        // getLaunchIntentForPackage returns null for a package with no launcher entry. In that
        // case the button is disabled and shows the installed label; otherwise it launches through
        // launchClickListener.
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(appInfo.packageName);
        if (intent == null) {
            installButton.setEnabled(false);
            installText.setText(getContext().getString(R.string.installed));
        } else {
            installButton.setEnabled(true);
            installButton.setOnClickListener(launchClickListener);
            installText.setText(getContext().getString(R.string.launch));
        }

        installText.setTextAppearance(getContext(),
                R.style.TextAppearance_Button_Large_Primary);
        iconView.setVisibility(View.GONE);
        sizeText.setVisibility(View.GONE);
    }

    @Override
    protected void showInstallingState(AppInfo appInfo) {
        // The listener is cleared along with hiding the button, so no click can start another
        // download while the progress area is showing.
        installButton.setVisibility(View.GONE);
        installButton.setOnClickListener(null);
        progressArea.setVisibility(View.VISIBLE);
        stopButton.setEnabled(true);
    }

    @Override
    protected void showPending(AppInfo appInfo, DownloadState ds) {
        bytesText.setText(getContext().getString(R.string.pending));
        percentageText.setVisibility(View.GONE);
        // This phase has no byte counts, so the bar runs indeterminate and the percentage is
        // hidden.
        progressBar.setIndeterminate(true);
        stopButton.setEnabled(true);
    }

    @Override
    protected void showConnecting(AppInfo appInfo, DownloadState ds) {
        bytesText.setText(getContext().getString(R.string.connecting));
        percentageText.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);
        // The stop button is disabled in this state, and also in showVerifying and showInstalling.
        stopButton.setEnabled(false);
    }

    @Override
    protected void showVerifying(AppInfo appInfo, DownloadState ds) {
        bytesText.setText(getContext().getString(R.string.verifying));
        percentageText.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);
        stopButton.setEnabled(false);
    }

    @Override
    protected void showInstalling(AppInfo appInfo, DownloadState ds) {
        bytesText.setText(getContext().getString(R.string.installing));
        percentageText.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);
        stopButton.setEnabled(false);
    }

    @Override
    protected void showPaused(AppInfo appInfo, DownloadState ds) {
        bytesText.setText(getContext().getString(R.string.paused));
        int percentage = 0;
        // The percentage is 0 unless both sizes are positive. Example: 3 MB of 12 MB gives
        // round(300 / 12) = 25, which feeds both the text and the bar.
        if ((ds.totalSize > 0) && (ds.bytesSoFar > 0)) {
            percentage = (int) Math.round((ds.bytesSoFar * 100d) / ds.totalSize);
        }
        percentageText.setVisibility(View.VISIBLE);
        percentageText.setText(getContext().getString(R.string.progress, percentage));
        progressBar.setProgress(percentage);
        // The bar leaves indeterminate mode here because the earlier phases may have put it there.
        progressBar.setIndeterminate(false);
        stopButton.setEnabled(true);
    }

    @Override
    protected void showDownloading(AppInfo appInfo, DownloadState ds) {
        // Unlike showPaused, this state shows the byte counts as well as the percentage.
        String soFar = MarketUtils.formatFileSize(ds.bytesSoFar, mContext);
        String total = MarketUtils.formatFileSize(ds.totalSize, mContext);
        bytesText.setText(getContext().getString(R.string.bytes, soFar, total));
        int percentage = 0;
        if ((ds.totalSize > 0) && (ds.bytesSoFar > 0)) {
            percentage = (int) Math.round((ds.bytesSoFar * 100d) / ds.totalSize);
        }
        percentageText.setVisibility(View.VISIBLE);
        percentageText.setText(getContext().getString(R.string.progress, percentage));
        progressBar.setProgress(percentage);
        progressBar.setIndeterminate(false);
        stopButton.setEnabled(true);
    }
}
