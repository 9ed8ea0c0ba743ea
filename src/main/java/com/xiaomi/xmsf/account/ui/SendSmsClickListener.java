/*
 * Any click on the dialog this listener is attached to starts an SmsVerifyTask for the stored
 * phone number, with SmsSuccessRunnable as its success step.
 */
package com.xiaomi.xmsf.account.ui;

import android.content.DialogInterface;

class SendSmsClickListener implements DialogInterface.OnClickListener {
    final AccountHost host;
    final String phone;

    SendSmsClickListener(AccountHost host, String phone) {
        this.host = host;
        this.phone = phone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SmsVerifyTask task = new SmsVerifyTask(this.host, new SmsSuccessRunnable(this));
        task.execute(this.phone);
    }
}
