/*
 * Asks the user to confirm installing a batch of apps, choosing the message by whether a mobile
 * data connection is active, and hands the continue button to BatchInstallListener. The apps and
 * an optional LabeledCount source reference come from the constructor. Across recreation only the
 * app ids and the reference are saved, and onCreate rebuilds the list by looking each id up with
 * AppInfo.findById.
 */
package com.xiaomi.market.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.forfun.ericxiang.R;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.LabeledCount;
import com.xiaomi.market.util.MarketUtils;

import java.util.ArrayList;

public class InstallConfirmDialogFragment extends SherlockDialogFragment {
    /**
     * Holds AppInfo objects; it must not be empty when onCreateDialog runs, as the first entry is
     * read without a check.
     */
    ArrayList appInfos;

    /**
     * May be null; then no reference is saved or restored.
     */
    LabeledCount labeledCount;

    // The fragment manager makes the dialog anew through this constructor when the activity is
    // recreated; onCreate then reads its apps back from the saved state.
    public InstallConfirmDialogFragment() {
    }

    public InstallConfirmDialogFragment(ArrayList appInfos, LabeledCount labeledCount) {
        this.appInfos = appInfos;
        this.labeledCount = labeledCount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null list means the fragment was recreated from saved state; savedInstanceState is
        // read here without a null check.
        if (this.appInfos == null) {
            this.appInfos = new ArrayList();
            // Ids that findById no longer resolves are dropped, so three saved ids with one
            // unknown give a two-app list.
            for (String appId : savedInstanceState.getStringArrayList("appIds")) {
                AppInfo appInfo = AppInfo.findById(appId);
                if (appInfo != null) {
                    this.appInfos.add(appInfo);
                }
            }
            // The reference is restored only if it was saved, that is, when labeledCount was
            // non-null.
            if (savedInstanceState.containsKey("ref")) {
                this.labeledCount = new LabeledCount(savedInstanceState.getString("ref"), savedInstanceState.getInt("refPosition"));
            }
            // Apps this process no longer knows can't be installed: the dialog closes.
            if (this.appInfos.isEmpty()) {
                // Turning off showsDialog before dismissing keeps a dialog from being built from
                // the empty list.
                setShowsDialog(false);
                dismiss();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only ids are stored; the AppInfo objects are looked up again on restore.
        ArrayList<String> appIds = new ArrayList<String>();
        for (AppInfo appInfo : (ArrayList<AppInfo>) this.appInfos) {
            appIds.add(appInfo.appId);
        }
        outState.putStringArrayList("appIds", appIds);
        if (this.labeledCount != null) {
            outState.putString("ref", this.labeledCount.name);
            outState.putInt("refPosition", this.labeledCount.count);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // At most two apps are named: one app gives "A", two or more give "A, B", while the count
        // argument carries the full size, e.g. 5.
        String appNames = ((AppInfo)this.appInfos.get(0)).displayName;
        if (this.appInfos.size() > 1) {
            appNames = appNames + ", " + ((AppInfo)this.appInfos.get(1)).displayName;
        }
        String title = getString(R.string.install_title);
        // Mobile data picks a different string; both take the names and the count.
        String description = MarketUtils.isMobileConnected(getActivity()) ?
                getString(R.string.install_on_data_description, appNames, this.appInfos.size()) :
                getString(R.string.install_all_description, appNames, this.appInfos.size());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setMessage(description)
                .setPositiveButton(R.string.install_btn_continue, new BatchInstallListener(this))
                .setNegativeButton(R.string.install_btn_cancel, null);
        return builder.create();
    }
}
