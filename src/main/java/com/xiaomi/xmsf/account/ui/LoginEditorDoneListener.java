/*
 * Forwards the keyboard's done action from a text field to the login fragment's submitLogin, and
 * lets the field handle every other editor action.
 */
package com.xiaomi.xmsf.account.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Request authentication when user pressed the done key on keyboard.
 *
 */
class LoginEditorDoneListener implements TextView.OnEditorActionListener {
    final LoginFragment fragment;

    LoginEditorDoneListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false for any other action leaves it to the field's default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.submitLogin();
            return true;
        }
        return false;
    }
}
