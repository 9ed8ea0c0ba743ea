/*
 * Builds a dialog titled with the login-active text, whose one positive button is handled by a
 * LogoutClickListener given this fragment.
 */
package com.xiaomi.market.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.forfun.ericxiang.R;

public class LoginActiveDialogFragment extends com.actionbarsherlock.app.SherlockDialogFragment {
    /**
     * The public no-argument constructor lets the framework recreate the fragment.
     */
    public LoginActiveDialogFragment() {
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(this.getString(R.string.login_active_title)).setPositiveButton(R.string.login_active, new LogoutClickListener(this));
        return builder.create();
    }
}
