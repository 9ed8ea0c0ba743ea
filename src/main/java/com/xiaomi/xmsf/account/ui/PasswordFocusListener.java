/*
 * Checks the password field when it loses focus and marks it with an error if the password is
 * empty or invalid.
 */
package com.xiaomi.xmsf.account.ui;

import android.text.TextUtils;
import android.view.View;

import com.forfun.ericxiang.R;
import com.xiaomi.xmsf.account.utils.PasswordValidator;

class PasswordFocusListener implements View.OnFocusChangeListener {
    final AccountHost host;

    PasswordFocusListener(AccountHost host) {
        this.host = host;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String pwd = this.host.passwordInput.getText().toString();
            // Emptiness is tested first, so an empty field gets the empty-password message rather
            // than the illegal-password one. A valid password makes no setError call.
            if (TextUtils.isEmpty(pwd)) {
                this.host.passwordInput.setError(this.host.getString(R.string.micloud_error_empty_pwd));
            } else if (!PasswordValidator.isValidPassword(pwd)) {
                this.host.passwordInput.setError(this.host.getString(R.string.micloud_error_illegal_pwd));
            }
        }
    }
}
