/*
 * Shows an SMS sending screen whose status text and progress bar start hidden, and starts an
 * SmsSendTask for itself once the view exists. The keyboard is hidden on each resume, and
 * finishing closes the hosting activity.
 */
package com.xiaomi.xmsf.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.forfun.ericxiang.R;

/**
 * Shows the SMS sending status.
 *
 */
public class SmsSentFragment extends AccountBaseFragment {

    /**
     * Six backoff steps in milliseconds, rising from one second to one minute.
     */
    public static final int[] BACKOFF_INTERVALS_MS =
            new int[]{1000, 2000, 5000, 10000, 20000, 60000};
    /**
     * Four resend intervals in milliseconds: five seconds twice, then twenty and sixty seconds.
     */
    public static final int[] RESEND_INTERVALS_MS =
            new int[]{5000, 5000, 20000, 60000};

    ProgressBar mProgressBar;
    TextView statusText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.micloud_sms_sent, container, false);
        getActivity().setTitle(R.string.title_activate);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusText = (TextView) view.findViewById(R.id.status_text);
        statusText.setVisibility(View.GONE);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(View.GONE);

        // start the SMS send task
        SmsSendTask task = new SmsSendTask(this);
        // A new task starts each time the view is created, including after a recreation.
        task.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        setSoftInputVisible(getView(), false);
    }

    @Override
    protected void finishActivity() {
        getActivity().finish();
    }

}
