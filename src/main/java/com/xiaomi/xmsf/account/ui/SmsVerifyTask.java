/*
 * Sends a registration SMS through AccountApi and blocks the background thread until the system
 * reports the send or ten seconds pass, with a progress dialog the user cannot cancel shown
 * meanwhile. A broadcast receiver that counts down a CountDownLatch carries the send status back.
 * That status becomes the task result: Activity.RESULT_OK triggers the success runnable, and any
 * other value goes to the host's showError.
 */
package com.xiaomi.xmsf.account.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.xiaomi.xmsf.account.SmsSentReceiver;
import com.xiaomi.xmsf.account.utils.AccountApi;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class SmsVerifyTask extends AsyncTask<String, Void, Integer> {
    final AccountHost host;
    private ProgressDialog progressDialog;
    private Runnable onSuccess;

    SmsVerifyTask(AccountHost host, Runnable onSuccess) {
        this.host = host;
        this.onSuccess = onSuccess;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return sendSmsAndWait(params);
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.host.getHostActivity());
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (!(this.progressDialog == null || !this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
        }
        // RESULT_OK runs the success callback; any other code goes to showError.
        if (result.intValue() == Activity.RESULT_OK) {
            this.onSuccess.run();
        } else {
            this.host.showError(result);
        }
    }

    protected Integer sendSmsAndWait(String... params) {
        Context activity = this.host.getHostActivity();
        // The device and subscriber ids from TelephonyManager go to AccountApi.sendSms along with
        // the phone number; reading them needs the phone-state permission.
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String phone = params[0];
        String imei = telephonyManager.getDeviceId();
        String imsi = telephonyManager.getSubscriberId();
        Intent sentAction = new Intent("com.xiaomi.xmsf.action.REG_SMS_SENT");
        // Limiting the broadcast to this package means only this app's receiver gets the sent
        // notice. FLAG_ONE_SHOT lets the PendingIntent fire only once.
        sentAction.setPackage(activity.getPackageName());
        PendingIntent sentIntent = PendingIntent.getBroadcast(activity, 0, sentAction, PendingIntent.FLAG_ONE_SHOT);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xiaomi.xmsf.action.REG_SMS_SENT");
        SmsSentReceiver receiver = new SmsSentReceiver();
        CountDownLatch latch = new CountDownLatch(1);
        receiver.setLatch(latch);
        receiver.reset();
        // The receiver is registered before sendSms, so a quick sent broadcast cannot arrive while
        // nothing is listening.
        activity.registerReceiver(receiver, filter);
        AccountApi.sendSms(activity, sentIntent, imei, imsi, phone);
        // Wait up to 10 seconds for the "SMS sent" broadcast
        try {
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        int result = receiver.getResult();
        // The receiver is unregistered after its result is read, whether the latch was released or
        // the wait timed out.
        activity.unregisterReceiver(receiver);
        return Integer.valueOf(result);
    }
}
