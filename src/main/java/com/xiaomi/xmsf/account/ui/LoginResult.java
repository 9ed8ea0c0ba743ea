package com.xiaomi.xmsf.account.ui;

import com.xiaomi.xmsf.account.info.AccountCredentials;

/**
 * Holds the outcome of one login attempt and the activity it belongs to. All fields are final and
 * set only in the constructor.
 */
class LoginResult {
    final LoginActivity activity;
    final AccountCredentials acct;
    final int error;
    final String userId;
    final String serviceToken;
    final String password;

    LoginResult(LoginActivity activity, AccountCredentials acct, int error, String userId,
            String serviceToken, String password) {
        this.activity = activity;
        this.acct = acct;
        this.error = error;
        this.userId = userId;
        this.serviceToken = serviceToken;
        this.password = password;
    }
}
