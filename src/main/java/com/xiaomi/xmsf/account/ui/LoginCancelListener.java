package com.xiaomi.xmsf.account.ui;

/**
 * Single-method callback with no arguments, for the login progress page's cancel button.
 */
public interface LoginCancelListener {

    void onLoginCancel();

}
