/*
 * Groups, in final fields set once by the constructor, a LoginActivity, account credentials, an
 * int error code, a service id, and a username and password.
 */
package com.xiaomi.xmsf.account.ui;

import com.xiaomi.xmsf.account.info.AccountCredentials;

class LoginResult {
    final LoginActivity activity;
    final AccountCredentials acct;
    final int error;
    final String serviceId;
    final String username;
    final String password;

    LoginResult(LoginActivity activity, AccountCredentials acct, int error, String serviceId,
            String username, String password) {
        this.activity = activity;
        this.acct = acct;
        this.error = error;
        this.serviceId = serviceId;
        this.username = username;
        this.password = password;
    }
}
