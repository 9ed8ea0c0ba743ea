/*
 * Polls activation for the phone number in the fragment's arguments and resends the SMS on a
 * schedule, then reports back on the main thread. onPreExecute shows the waiting state and
 * doInBackground returns whether the account is activated. onPostExecute then hides the progress
 * bar and either finishes the activity or shows the not-activated text.
 */
package com.xiaomi.xmsf.account.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;

import com.forfun.ericxiang.R;
import com.xiaomi.xmsf.account.utils.AccountApi;

/**
 * Waits on the SMS-sent page until the sign-in service keeps the phone's account: it asks after
 * each of BACKOFF_INTERVALS_MS, and sends the SMS again once each of RESEND_INTERVALS_MS has passed
 * since the last one. Activated, the activity finishes; otherwise the page says so.
 */
class SmsSendTask extends AsyncTask<Void, Void, Boolean> {
    final SmsSentFragment fragment;
    private final Context context;
    private final String phone;

    SmsSendTask(SmsSentFragment fragment) {
        this.fragment = fragment;
        // Read at construction, so the task must be built while the fragment is attached; the
        // background loop then needs only the application context.
        this.context = fragment.getActivity().getApplicationContext();
        this.phone = fragment.getArguments().getString("phone");
    }

    @Override
    protected void onPreExecute() {
        fragment.statusText.setText(R.string.micloud_sms_waiting);
        fragment.statusText.setVisibility(View.VISIBLE);
        fragment.mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int resends = 0;
        long sinceSent = 0;
        // Example: with intervals 1000 and 2000 and a first resend interval of 2500, sinceSent is
        // 1000 after the first sleep and 3000 after the second. 3000 ≥ 2500, so the SMS is resent
        // and sinceSent drops to 0.
        for (int interval : SmsSentFragment.BACKOFF_INTERVALS_MS) {
            SystemClock.sleep(interval);
            // Cancellation is noticed only after a sleep, so a cancelled task can still wait out
            // one full interval.
            if (isCancelled()) {
                return false;
            }
            if (AccountApi.isActivated(phone)) {
                return true;
            }
            sinceSent += interval;
            // Once every resend interval is used, no more SMS go out, but polling goes on to the
            // end of the list.
            if (resends < SmsSentFragment.RESEND_INTERVALS_MS.length
                    && sinceSent >= SmsSentFragment.RESEND_INTERVALS_MS[resends]) {
                AccountApi.sendSms(context, null, telephonyManager.getDeviceId(),
                        telephonyManager.getSubscriberId(), phone);
                resends++;
                sinceSent = 0;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean activated) {
        // The fragment may have been detached during the loop; its views are then left alone.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.mProgressBar.setVisibility(View.GONE);
        if (activated) {
            fragment.finishActivity();
        } else {
            fragment.statusText.setText(R.string.micloud_sms_not_activated);
        }
    }
}
