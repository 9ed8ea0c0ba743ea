/*
 * When run, builds an AccountHost page tagged reg_email whose arguments carry the email given at
 * construction, and passes it to the register fragment's showFragment with false.
 */
package com.xiaomi.xmsf.account.ui;

import android.os.Bundle;

/**
 * Show email registration page
 *
 */
class ShowEmailRegisterTask implements Runnable {
    final String email;
    final RegisterFragment fragment;

    ShowEmailRegisterTask(RegisterFragment fragment, String email) {
        this.fragment = fragment;
        this.email = email;
    }

    @Override
    public void run() {
        AccountHost host = new AccountHost();
        host.setPageTag("reg_email");
        Bundle args = new Bundle();
        args.putString("email", email);
        host.setArguments(args);
        fragment.showFragment(host, false);
    }
}
