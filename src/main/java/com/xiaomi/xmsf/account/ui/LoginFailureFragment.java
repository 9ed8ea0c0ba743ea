/*
 * Shows why a login failed and offers cancel and retry buttons. The reason text and the
 * credentials come from the fragment's arguments under the keys reason, username and pwd. Retry
 * hands the stored username and password back through the listener's onCredentials, and cancel
 * calls onCancel.
 */
package com.xiaomi.xmsf.account.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.forfun.ericxiang.R;

/**
 *
 * A login failure fragment.
 *
 */
public class LoginFailureFragment extends Fragment implements View.OnClickListener {
    private Button cancelButton;
    private Button retryButton;
    private String username;
    private String password;
    /**
     * Set by setListener; while it is null, both buttons do nothing.
     */
    private AccountActionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.micloud_login_failure, container, false);
        cancelButton = (Button) v.findViewById(R.id.btn_cancel);
        retryButton = (Button) v.findViewById(R.id.btn_retry);
        cancelButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        Bundle args = getArguments();
        // Without arguments the reason text keeps its layout default, and a retry passes null for
        // both username and password.
        if (args != null) {
            TextView reasonText = (TextView) v.findViewById(R.id.reason);
            reasonText.setText(args.getString("reason"));
            username = args.getString("username");
            password = args.getString("pwd");
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler, so the clicked view is told apart by identity.
        if (v == cancelButton) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v == retryButton) {
            if (listener != null) {
                listener.onCredentials(username, password);
            }
        }
    }

    public void setListener(AccountActionListener listener) {
        this.listener = listener;
    }
}
