package com.xiaomi.xmsf.account.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ImeNextListener implements TextView.OnEditorActionListener {
    final AccountHost host;

    ImeNextListener(AccountHost host) {
        this.host = host;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME "next" action submits; returning false leaves other actions to default
        // handling.
        if (actionId != EditorInfo.IME_ACTION_NEXT) {
            return false;
        }
        this.host.submit();
        return true;
    }
}
