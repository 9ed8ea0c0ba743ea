/*
 * Switches the host to an EmailSentFragment carrying the given address, then marks the host
 * activity's result as OK.
 */
package com.xiaomi.xmsf.account.ui;

import android.app.Activity;
import android.os.Bundle;

class EmailSentRunnable implements Runnable {
    final AccountHost host;
    final String email;

    EmailSentRunnable(AccountHost host, String email) {
        this.host = host;
        this.email = email;
    }

    @Override
    public void run() {
        EmailSentFragment frag = new EmailSentFragment();
        Bundle args = new Bundle();
        // The key must stay "email" to match what EmailSentFragment.onCreateView reads.
        args.putString("email", this.email);
        frag.setArguments(args);
        this.host.showFragment(frag, true);
        // Reports RESULT_OK to the host activity after the confirmation screen is shown.
        this.host.getHostActivity().setResult(Activity.RESULT_OK);
    }
}
