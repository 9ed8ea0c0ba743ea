/*
 * Passes the keyboard's next action from a text field to RegisterFragment.onEditorNext and
 * consumes it, leaving every other action to the field.
 */
package com.xiaomi.xmsf.account.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Forwards the IME "next" action to the register fragment.
 *
 */
class RegisterEditorNextListener implements TextView.OnEditorActionListener {
    final RegisterFragment fragment;

    RegisterEditorNextListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes next, so the field's default move of focus to the following view
        // does not happen.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            fragment.onEditorNext();
            return true;
        }
        return false;
    }
}
