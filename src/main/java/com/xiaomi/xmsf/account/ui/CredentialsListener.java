/*
 * Receives a username and password, with no cancel callback.
 */
package com.xiaomi.xmsf.account.ui;

public interface CredentialsListener {

    void onCredentials(String username, String password);

}
