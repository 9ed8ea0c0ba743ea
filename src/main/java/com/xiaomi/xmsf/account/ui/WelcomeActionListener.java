/*
 * Receives the welcome screen's choice: log in with a service URL, or register.
 */
package com.xiaomi.xmsf.account.ui;

public interface WelcomeActionListener {

    void onLogin(String serviceUrl);

    void onRegister();

}
