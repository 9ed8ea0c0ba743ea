/*
 * Success step for the SmsVerifyTask started by SendSmsClickListener. It reads the host and phone
 * number from that listener, so the sent screen shows the same number the task sent to.
 */
package com.xiaomi.xmsf.account.ui;

import android.app.Activity;
import android.os.Bundle;

class SmsSuccessRunnable implements Runnable {
    final SendSmsClickListener sendSmsListener;

    SmsSuccessRunnable(SendSmsClickListener sendSmsListener) {
        this.sendSmsListener = sendSmsListener;
    }

    @Override
    public void run() {
        // Shows the SMS-sent screen, then reports RESULT_OK to the host activity.
        SmsSentFragment frag = new SmsSentFragment();
        Bundle args = new Bundle();
        args.putString("phone", this.sendSmsListener.phone);
        frag.setArguments(args);
        this.sendSmsListener.host.showFragment(frag, true);
        this.sendSmsListener.host.getHostActivity().setResult(Activity.RESULT_OK);
    }
}
