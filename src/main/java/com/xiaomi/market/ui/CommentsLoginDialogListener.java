/*
 * Dialog button handler that starts a login by passing the comments activity and its
 * accountListener to MarketLoginManager.login, ignoring which button was pressed.
 */
package com.xiaomi.market.ui;

import android.content.DialogInterface;

import com.xiaomi.xmsf.account.MarketLoginManager;

class CommentsLoginDialogListener implements DialogInterface.OnClickListener {
    final AppCommentsActivity activity;
    CommentsLoginDialogListener(AppCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MarketLoginManager.getInstance().login(activity, activity.accountListener);
    }
}
