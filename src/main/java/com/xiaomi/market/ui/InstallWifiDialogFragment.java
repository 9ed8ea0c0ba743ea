/*
 * Builds an alert dialog with the install title and the wifi-only description. The OK button has
 * no listener, so it only dismisses the dialog. The other button hands its click to a
 * ViewDownloadsClickListener bound to this fragment.
 */
package com.xiaomi.market.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.forfun.ericxiang.R;

public class InstallWifiDialogFragment extends com.actionbarsherlock.app.SherlockDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getString(R.string.install_title);
        String text = getString(R.string.install_only_on_wifi_description);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title).setMessage(text)
                       .setPositiveButton(R.string.install_btn_ok, null)
                       .setNegativeButton(R.string.install_btn_download_manager,
                               new ViewDownloadsClickListener(this));
        return builder.create();
    }
}
