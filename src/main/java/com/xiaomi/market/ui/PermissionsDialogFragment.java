/*
 * Shows the permissions of one permission group in a plain OK dialog. The static show method
 * formats the group's summary and items into string arguments, so onCreateDialog only reads the
 * arguments back and can rebuild the dialog from them.
 */
package com.xiaomi.market.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.xiaomi.market.model.KeyedItem;

import java.util.ArrayList;

public class PermissionsDialogFragment extends SherlockDialogFragment {

    public static void show(PermissionGroupItem permGroup, FragmentManager fm) {
        PermissionsDialogFragment fragment = new PermissionsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", permGroup.summary);

        StringBuilder message = new StringBuilder();
        // Each item adds its name, a blank line, its iconUrl field as the second text, and another
        // blank line; two items give name1, text1, name2, text2, with blank lines between them.
        for (KeyedItem item : (ArrayList<KeyedItem>) permGroup.permissions) {
            message.append(item.name);
            message.append("\n\n");
            message.append(item.iconUrl);
            message.append("\n\n");
        }
        
        // trim drops the trailing blank lines after the last item; an empty group gives an empty
        // message.
        bundle.putString("message", message.toString().trim());
        fragment.setArguments(bundle);
        fragment.show(fm, "permissions");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}
