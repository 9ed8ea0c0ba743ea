/*
 * Receives the entered username and password from an account screen, or a cancellation.
 */
package com.xiaomi.xmsf.account.ui;

public interface AccountActionListener {

    void onCredentials(String username, String password);

    void onCancel();

}
