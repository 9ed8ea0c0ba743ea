package com.xiaomi.xmsf.account.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.forfun.ericxiang.R;

/*
 * Show login progress
 *
 */
public class LoginProgressFragment extends Fragment implements View.OnClickListener {
    private Button cancelButton;
    private LoginCancelListener callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.micloud_login_progress, container, false);
        cancelButton = (Button) v.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is wired to this listener. Cancel is reported through
        // onLoginCancel, and the click does nothing if no callback was set.
        if (v == cancelButton) {
            if (callback != null) {
                callback.onLoginCancel();
            }
        }
    }

    /**
     * Must be set before the user can press cancel, or that click is dropped.
     */
    public void setCallback(LoginCancelListener callback) {
        this.callback = callback;
    }
}
