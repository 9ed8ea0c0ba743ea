/*
 * Routes a comment-button click by the current login state: state 5 shows the activation dialog, 2
 * and 4 show the login dialog, and 1 and 3 open the comment editor.
 */
package com.xiaomi.market.ui;

import android.view.View;

import com.xiaomi.xmsf.account.MarketLoginManager;

class CommentsAccountClickListener implements View.OnClickListener {
    final AppCommentsActivity activity;
    CommentsAccountClickListener(AppCommentsActivity comment) {
        activity = comment;
    }

    @Override
    public void onClick(View v) {
        switch (MarketLoginManager.getInstance().getLoginState()) {
            case 5:
                activity.showActivationDialog();
                break;
            case 2:
            case 4:
                activity.showLoginDialog();
                break;
            case 1:
            case 3:
                activity.openEditComment();
                break;
            // Any other state leaves the click with no effect.
            default:
                break;
        }
    }
}
