/*
 * Builds a dialog that can't be cancelled, with the sign-not-same title and a message naming the
 * activity's displayName. Its remove button goes to ConfirmRemoveAndInstallListener and its cancel
 * button to CancelInstallListener.
 */
package com.xiaomi.market.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.forfun.ericxiang.R;
import com.xiaomi.market.data.DownloadInstallManager;

class SignatureCheckDialogFragment extends SherlockDialogFragment {

	/**
	 * Taken from the DownloadInstallManager singleton when the fragment is built.
	 */
	DownloadInstallManager downloadManager;
	
	final SignatureCheckActivity activity;
	
	/**
	 * The activity comes only through this constructor; onCreateDialog reads its displayName.
	 */
	SignatureCheckDialogFragment(SignatureCheckActivity activity)
	{
		super();
		
		downloadManager = DownloadInstallManager.getInstance();
		this.activity = activity;
	}
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses and outside touches can't close the dialog, so one of the two buttons must
        // decide.
        setCancelable(false);

        String title = getString(R.string.install_sign_not_same_title);
        String description = getString(R.string.install_sign_not_same_message, activity.displayName);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setMessage(description)
                .setPositiveButton(R.string.install_sign_not_same_btn_remove, new ConfirmRemoveAndInstallListener(this))
                .setNegativeButton(R.string.install_btn_cancel, new CancelInstallListener(this));
        return builder.create();
    }
}
