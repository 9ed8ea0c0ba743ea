package com.xiaomi.market.widget;

import com.xiaomi.xmsf.account.LoginResultListener;

class AccountChangeListener implements LoginResultListener {
    final BaseActivity activity;

    AccountChangeListener(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Either outcome enables the login item again, after it was disabled when login began.
     */
    @Override
    public void onLogin(String accessToken, String errCode, String errMsg) {
        activity.loginItem.setEnabled(true);
    }

    @Override
    public void onLoginFailed(int errCode) {
        activity.loginItem.setEnabled(true);
    }

}
