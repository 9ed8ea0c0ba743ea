/*
 * Reacts to any change of the radio selection by showing the fragment's input panel, focusing its
 * input field and showing the keyboard for it.
 */
package com.xiaomi.xmsf.account.ui;

import android.view.View;
import android.widget.RadioGroup;

/**
 * Listener that shows the input panel when the radio selection changes
 *
 */
class RegisterCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    final RegisterFragment fragment;

    RegisterCheckedChangeListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is ignored, so every selection does the same.
        fragment.inputPanel.setVisibility(View.VISIBLE);
        fragment.inputField.requestFocus();
        fragment.setSoftInputVisible(fragment.inputField, true);
    }
}
