/*
 * Welcome screen whose login and register buttons forward each click to a WelcomeActionListener.
 * Login needs a non-empty "extra_service_url" in the fragment arguments; register needs no
 * arguments.
 */
package com.xiaomi.xmsf.account.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.forfun.ericxiang.R;

public class WelcomeFragment extends Fragment implements View.OnClickListener {
    private Button loginButton;
    /**
     * The listener is read at click time, so it may be set before or after the view exists. While
     * it is null, clicks do nothing beyond the argument checks.
     */
    private WelcomeActionListener listener;
    private Button registerButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.micloud_welcome, container, false);
        this.loginButton = (Button) view.findViewById(R.id.btn_login);
        this.registerButton = (Button) view.findViewById(R.id.btn_reg);
        this.loginButton.setOnClickListener(this);
        this.registerButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The two buttons are told apart by identity against the fields stored in onCreateView.
        if (v == this.loginButton) {
            Bundle args = getArguments();
            if (args == null) {
                // Both argument checks throw even when no listener is set, so a fragment without a
                // service URL fails on the first login click.
                throw new IllegalStateException("no args, login action needs service id and service url");
            }
            String serviceUrl = args.getString("extra_service_url");
            if (TextUtils.isEmpty(serviceUrl)) {
                throw new IllegalStateException("no service id or service url in args");
            } else if (this.listener != null) {
                this.listener.onLogin(serviceUrl);
            }
        } else if (v == this.registerButton && this.listener != null) {
            this.listener.onRegister();
        }
    }

    public void setListener(WelcomeActionListener listener) {
        this.listener = listener;
    }
}
