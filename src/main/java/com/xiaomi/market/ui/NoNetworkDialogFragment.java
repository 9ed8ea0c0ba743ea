/*
 * Shows an informational dialog under the install title saying there is no network; its single OK
 * button has no listener and only closes the dialog.
 */
package com.xiaomi.market.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.forfun.ericxiang.R;

public class NoNetworkDialogFragment extends SherlockDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getString(R.string.install_title);
        String description = getString(R.string.install_no_network_description);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setMessage(description)
                .setPositiveButton(R.string.install_btn_ok, null);
        return builder.create();
    }
}
