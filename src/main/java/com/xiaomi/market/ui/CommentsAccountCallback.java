/*
 * Login result handler for the comments screen: a successful login opens the comment editor, and a
 * failure shows a toast only for error code 5.
 */
package com.xiaomi.market.ui;

import android.widget.Toast;

import com.forfun.ericxiang.R;
import com.xiaomi.market.MarketApp;
import com.xiaomi.xmsf.account.LoginResultListener;

class CommentsAccountCallback implements LoginResultListener {
    final AppCommentsActivity activity;

    CommentsAccountCallback(AppCommentsActivity comments) {
        activity = comments;
    }

    @Override
    public void onLogin(String userId, String cUserId, String authToken) {
        activity.openEditComment();
    }

    @Override
    public void onLoginFailed(int errorCode) {
        // Any other error code falls to default and is dropped without a message.
        switch (errorCode) {
            case 5:
                MarketApp.showToastResource(R.string.comment_upload_account_not_activitied, Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
    }
}
