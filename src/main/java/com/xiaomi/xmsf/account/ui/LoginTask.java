/*
 * Runs one login attempt off the UI thread against AccountApi and hands a LoginResult back to
 * LoginActivity. Before the background work starts, it asks the activity to prepare and shows a
 * LoginProgressFragment whose callback is the activity. The login itself uses the username,
 * password and service id given to the constructor. Afterwards the result is stored on the
 * activity and then handled there. Every outcome, including each caught exception, becomes a
 * LoginResult with a numeric code rather than an exception.
 */
package com.xiaomi.xmsf.account.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.xiaomi.xmsf.account.AccountConfig;
import com.xiaomi.xmsf.account.exception.AccessDeniedException;
import com.xiaomi.xmsf.account.exception.InvalidCredentialException;
import com.xiaomi.xmsf.account.exception.InvalidResponseException;
import com.xiaomi.xmsf.account.info.AccountCredentials;
import com.xiaomi.xmsf.account.utils.AccountApi;

import java.io.IOException;

class LoginTask extends AsyncTask<String, Void, LoginResult> {
    private LoginProgressFragment progressFragment;
    private String password;
    private String serviceId;
    private String username;
    final LoginActivity activity;

    LoginTask(LoginActivity activity, String username, String password, String serviceId) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.serviceId = serviceId;
    }

    @Override
    protected LoginResult doInBackground(String... params) {
        return performLogin(params);
    }

    @Override
    protected void onPreExecute() {
        this.activity.prepareLogin();
        LoginProgressFragment frag = new LoginProgressFragment();
        frag.setCallback(this.activity);
        this.activity.showPage(frag, false, true);
        this.progressFragment = frag;
    }

    @Override
    protected void onPostExecute(LoginResult result) {
        // The result is stored before handling, so the activity already holds the latest outcome
        // while handleLoginResult runs. An AsyncTask that has been cancelled calls onCancelled
        // instead of this method.
        this.activity.loginResult = result;
        this.activity.handleLoginResult(result, true);
    }

    // Result codes: -1 success, 1 bad credentials, 2 network error, 3 invalid response, 4 access denied
    protected LoginResult performLogin(String... params) {
        try {
            AccountCredentials creds = AccountApi.login(username, password, this.serviceId);
            // A cancel that arrives during the network call is only seen here, after the call
            // returns. It is then reported like a null answer, with code 3.
            if (creds == null || isCancelled()) {
                Log.w("LoginActivity", "login failure");
                Log.w("LoginActivity", "failed to get service token");
                return new LoginResult(this.activity, null, 3, this.serviceId, this.username, password);
            }
            if (AccountConfig.DEBUG) {
                Log.d("LoginActivity", "login success");
            }
            return new LoginResult(this.activity, creds, -1, this.serviceId, this.username, this.password);
        } catch (InvalidCredentialException e) {
            e.printStackTrace();
            return new LoginResult(this.activity, null, 1, this.serviceId, this.username, password);
        } catch (InvalidResponseException e) {
            e.printStackTrace();
            return new LoginResult(this.activity, null, 3, this.serviceId, this.username, password);
        } catch (IOException e) {
            e.printStackTrace();
            return new LoginResult(this.activity, null, 2, this.serviceId, this.username, password);
        } catch (AccessDeniedException e) {
            e.printStackTrace();
            return new LoginResult(this.activity, null, 4, this.serviceId, this.username, password);
        }
    }
}
