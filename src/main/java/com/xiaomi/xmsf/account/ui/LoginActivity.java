package com.xiaomi.xmsf.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.forfun.ericxiang.R;
import com.xiaomi.xmsf.account.info.AccountCredentials;

/**
 * Username and password login: the form, then the progress page while LoginTask runs, then either
 * RESULT_OK with key_user_id, key_service_token and key_security, or the failure page.
 */
public class LoginActivity extends com.actionbarsherlock.app.SherlockFragmentActivity
        implements CredentialsListener, AccountActionListener, LoginCancelListener {
    LoginResult loginResult;
    private String serviceId;
    private LoginTask loginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.micloud_account_name);
        // WelcomeActivity passes the service id under this name.
        serviceId = getIntent().getStringExtra("extra_service_url");
        showLoginForm();
    }

    private void showLoginForm() {
        LoginFragment form = new LoginFragment();
        form.setCallback(this);
        showPage(form, false, true);
    }

    /**
     * Puts a page (the progress page, and the form and failure pages alike) in the content view.
     */
    void showPage(Fragment page, boolean addToBackStack, boolean allowStateLoss) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, page);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        if (allowStateLoss) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }

    void prepareLogin() {
        loginResult = null;
    }

    void handleLoginResult(LoginResult result, boolean allowStateLoss) {
        if (result.error == -1) {
            AccountCredentials acct = result.acct;
            Intent data = new Intent();
            data.putExtra("key_user_id", acct.getUserId());
            data.putExtra("key_service_token", acct.getServiceToken());
            data.putExtra("key_security", acct.getSecurity());
            setResult(Activity.RESULT_OK, data);
            finish();
            return;
        }
        // LoginTask's codes: 1 bad credentials, 2 network error, 3 invalid response, 4 access denied.
        int reason;
        switch (result.error) {
            case 1: reason = R.string.micloud_error_wrong_pwd; break;
            case 2: reason = R.string.micloud_error_network; break;
            case 4: reason = R.string.micloud_error_access_denied; break;
            default: reason = R.string.micloud_error_server; break;
        }
        Bundle args = new Bundle();
        args.putString("reason", getString(reason));
        args.putString("username", result.username);
        args.putString("pwd", result.password);
        LoginFailureFragment failure = new LoginFailureFragment();
        failure.setArguments(args);
        failure.setListener(this);
        showPage(failure, false, allowStateLoss);
    }

    @Override
    public void onCredentials(String username, String password) {
        loginTask = new LoginTask(this, username, password, serviceId);
        loginTask.execute();
    }

    /**
     * The cancel button of the failure page: back to the form.
     */
    @Override
    public void onCancel() {
        showLoginForm();
    }

    /**
     * The cancel button of the progress page: the task is dropped and the form comes back.
     */
    @Override
    public void onLoginCancel() {
        if (loginTask != null) {
            loginTask.cancel(true);
        }
        showLoginForm();
    }
}
