package com.xiaomi.xmsf.account.ui;

import android.os.Bundle;

class SmsSuccessRunnable implements Runnable {
    final SendSmsClickListener sendSmsListener;

    SmsSuccessRunnable(SendSmsClickListener sendSmsListener) {
        this.sendSmsListener = sendSmsListener;
    }

    @Override
    public void run() {
        // Shows the SMS-sent screen, then reports RESULT_OK (-1) to the host activity.
        SmsSentFragment frag = new SmsSentFragment();
        Bundle args = new Bundle();
        args.putString("phone", this.sendSmsListener.phone);
        frag.setArguments(args);
        this.sendSmsListener.host.showFragment(frag, true);
        this.sendSmsListener.host.getHostActivity().setResult(-1);
    }
}
