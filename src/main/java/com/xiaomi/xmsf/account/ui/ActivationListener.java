package com.xiaomi.xmsf.account.ui;

/**
 * Single-method callback with no arguments, for the activation step.
 */
public interface ActivationListener {

    void onActivated();

}
