package com.xiaomi.xmsf.account.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.forfun.ericxiang.R;

/**
 * Second registration page. On "reg_email" it asks the new account's password and registers it
 * (RegisterTask); on "reg_phone" it asks to send the registration SMS (SmsVerifyTask).
 */
public class AccountHost extends AccountBaseFragment implements View.OnClickListener {
    EditText passwordInput;
    private String pageTag;
    private PasswordFocusListener passwordCheck;

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    private boolean isEmailPage() {
        return "reg_email".equals(pageTag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.micloud_account_host, container, false);
        Bundle args = getArguments();
        ((TextView) v.findViewById(R.id.account_name)).setText(args.getString(isEmailPage() ? "email" : "phone"));
        passwordInput = (EditText) v.findViewById(R.id.password_input);
        passwordCheck = new PasswordFocusListener(this);
        passwordInput.setOnFocusChangeListener(passwordCheck);
        passwordInput.setOnEditorActionListener(new ImeNextListener(this));
        // The phone's account gets no password here.
        passwordInput.setVisibility(isEmailPage() ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.btn_submit).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        submit();
    }

    void submit() {
        if (isEmailPage()) {
            // The password goes through the same check as when the field loses focus.
            passwordInput.setError(null);
            passwordCheck.onFocusChange(passwordInput, false);
            if (passwordInput.getError() != null) {
                return;
            }
            String email = getArguments().getString("email");
            new RegisterTask(this, new EmailSentRunnable(this, email))
                    .execute(email, passwordInput.getText().toString());
        } else {
            String phone = getArguments().getString("phone");
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.micloud_sms_confirm, phone))
                    .setPositiveButton(android.R.string.ok, new SendSmsClickListener(this, phone))
                    .show();
        }
    }

    /**
     * The e-mail page gets RegisterTask's codes (1 network, 2 invalid response), the phone page
     * SmsManager's (2 radio off, 4 no service or no answer in time, others failure).
     */
    void showError(int code) {
        int message;
        if (isEmailPage()) {
            message = code == 1 ? R.string.micloud_error_network : R.string.micloud_error_server;
        } else {
            message = code == SmsManager.RESULT_ERROR_RADIO_OFF || code == SmsManager.RESULT_ERROR_NO_SERVICE
                    ? R.string.micloud_error_sms_no_service : R.string.micloud_error_sms_failed;
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
