/*
 * Shows the download state of one app as a single text button, which starts a download through
 * downloadClickListener. Each showX override sets the label and, for the app states, the enabled
 * flag and text style. The download-progress states change only the text, so they keep whatever
 * enabled state and style the last app-state call left.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.DownloadState;
import com.xiaomi.market.model.AppInfo;

public class ActionButton extends AppActionArea {
    private TextView textView;

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The label is created in code rather than inflated. It mirrors the pressed and enabled
        // state of this button.
        textView = new TextView(mContext);
        textView.setTextAppearance(getContext(), R.style.TextAppearance_Button_Action);
        textView.setDuplicateParentStateEnabled(true);
        addView(textView);

        setOnClickListener(downloadClickListener);
    }

    @Override
    protected void showNotInstalled(AppInfo appInfo) {
        setEnabled(true);

        textView.setText(getContext().getString(R.string.install));
        // The style is reset in each state because showPrice switches to the price style.
        // Without the reset, the price style would stay after a state change.
        textView.setTextAppearance(getContext(), R.style.TextAppearance_Button_Action);
    }

    @Override
    protected void showPrice(AppInfo appInfo) {
        setEnabled(true);

        // The price label is filled from appInfo.icon and drawn in the price style. The other
        // states reset that style.
        textView.setText(getContext().getString(R.string.price, appInfo.icon));
        textView.setTextAppearance(getContext(), R.style.TextAppearance_Button_Action_Price);
    }

    @Override
    protected void showNeedUpdate(AppInfo appInfo) {
        setEnabled(true);

        textView.setText(getContext().getString(R.string.update));
        textView.setTextAppearance(getContext(), R.style.TextAppearance_Button_Action);
    }

    @Override
    protected void showInstalled(AppInfo appInfo) {
        setEnabled(false);

        textView.setText(getContext().getString(R.string.installed));
        textView.setTextAppearance(getContext(), R.style.TextAppearance_Button_Action);
    }

    @Override
    protected void showInstallingState(AppInfo appInfo) {
        // This only disables the button and resets the style. The label is set later by the
        // progress methods such as showPending.
        setEnabled(false);
        textView.setTextAppearance(getContext(), R.style.TextAppearance_Button_Action);
    }

    @Override
    protected void showPending(AppInfo appInfo, DownloadState ds) {
        // Like the other progress states below, this leaves the enabled flag and style as
        // showInstallingState set them.
        textView.setText(getContext().getString(R.string.pending));
    }

    @Override
    protected void showConnecting(AppInfo appInfo, DownloadState ds) {
        textView.setText(getContext().getString(R.string.connecting));
    }

    @Override
    protected void showVerifying(AppInfo appInfo, DownloadState ds) {
        textView.setText(getContext().getString(R.string.verifying));
    }

    @Override
    protected void showInstalling(AppInfo appInfo, DownloadState ds) {
        textView.setText(getContext().getString(R.string.installing));
    }

    @Override
    protected void showPaused(AppInfo appInfo, DownloadState ds) {
        textView.setText(getContext().getString(R.string.paused));
    }

    @Override
    protected void showDownloading(AppInfo appInfo, DownloadState ds) {
        String progress;
        // Both sizes must be positive, which also prevents division by zero. Example: 512 of 2048
        // bytes gives round(51200 / 2048) = 25, so the label shows 25. Any unknown size shows 0.
        if ((ds.totalSize > 0) && (ds.bytesSoFar > 0)) {
            progress = String.valueOf(Math.round((ds.bytesSoFar * 100d) / ds.totalSize));
        } else {
            progress = "0";
        }
        textView.setText(getContext().getString(R.string.progress, progress));
    }
}
