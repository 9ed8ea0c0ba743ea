/*
 * Alert dialog fragment whose title and message come from the install_google_base strings. The
 * message is formatted with the app's display name, and its single OK button is handled by a
 * RecommendDialogClickListener bound to this fragment.
 */
package com.xiaomi.market.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.forfun.ericxiang.R;
import com.xiaomi.market.model.AppInfo;

public class InstallGoogleBaseDialog extends com.actionbarsherlock.app.SherlockDialogFragment {
    AppInfo appInfo;
    Context mContext;

    public InstallGoogleBaseDialog(Context context) {
        this.mContext = context;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getString(R.string.install_google_base_title);
        // setAppInfo must be called before the dialog is created, because the message reads
        // appInfo.displayName.
        String message = getString(R.string.install_google_base_message, this.appInfo.displayName);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, new RecommendDialogClickListener(this));
        return builder.create();
    }
}
