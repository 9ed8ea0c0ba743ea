/*
 * Shows the address an activation email went to, read from the "email" argument that
 * EmailSentRunnable supplies, and sets the host activity's title for activation.
 */
package com.xiaomi.xmsf.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.forfun.ericxiang.R;

public class EmailSentFragment extends AccountBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.micloud_email_sent, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.email)).setText(args != null ? args.getString("email") : null);
        getHostActivity().setTitle(R.string.title_activate);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard each time this screen resumes.
        setSoftInputVisible(getView(), false);
    }

    @Override
    protected void finishActivity() {
        getHostActivity().finish();
    }
}
