/*
 * Collects an account name and password and hands them to a CredentialsListener. The login button
 * checks both fields first, marks each empty one with an error, and submits only when both are
 * filled. The keyboard's done key on the password field goes through LoginEditorDoneListener
 * straight to submitLogin, which skips that check. The forgotten-password link opens a web page in
 * another activity.
 */
package com.xiaomi.xmsf.account.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.forfun.ericxiang.R;

/*
 * Account login fragment with account name and password input.
 *
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;
    private TextView forgetPwdText;

    /**
     * Receives the credentials from submitLogin; while it is unset, submitting does nothing.
     */
    private CredentialsListener callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.micloud_login, container, false);
        accountInput = (EditText) v.findViewById(R.id.et_account_name);
        passwordInput = (EditText) v.findViewById(R.id.et_account_password);
        loginButton = (Button) v.findViewById(R.id.btn_login);
        forgetPwdText = (TextView) v.findViewById(R.id.tv_forget_pwd);

        passwordInput.setOnEditorActionListener(new LoginEditorDoneListener(this));
        loginButton.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resizes the window for the keyboard and shows it, then focuses the password field when
        // an account name is already present, or else the account field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        if (TextUtils.isEmpty(accountInput.getText())) {
            accountInput.requestFocus();
        } else {
            passwordInput.requestFocus();
        }
    }

    public void setCallback(CredentialsListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            String account = accountInput.getText().toString();
            String password = passwordInput.getText().toString();
            // Both fields are checked before deciding, so each empty one shows its own error at
            // the same time.
            boolean noInput = false;
            if (TextUtils.isEmpty(account)) {
                accountInput.setError(getString(R.string.micloud_error_empty_username));
                noInput = true;
            }
            if (TextUtils.isEmpty(password)) {
                passwordInput.setError(getString(R.string.micloud_error_empty_pwd));
                noInput = true;
            }

            if (!noInput) {
                // hide soft keyboard first
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any view in the window supplies the token; the keyboard is hidden before the
                // credentials are handed on.
                imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
                submitLogin();
            }
        } else if (v == forgetPwdText) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://account.xiaomi.com/pass/forgetPassword"));
            // The page opens in a new task and is not kept in history once the user leaves it.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            getActivity().startActivity(i);
        }
    }

    /**
     * Reads both fields at call time, so when reached from the done key, empty strings can reach
     * the callback.
     */
    final void submitLogin() {
        if (callback != null) {
            callback.onCredentials(accountInput.getText().toString(), passwordInput.getText().toString());
        }
    }
}
