package com.xiaomi.market.data;

import com.forfun.ericxiang.R;

/**
 * Loads the permission tables and the names of the three risk groups off the main thread.
 */
class StringResourceTask implements Runnable {
    final PermissionManager manager;

    StringResourceTask(PermissionManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        PermissionManager.riskMoneyGroup = manager.mContext.getString(R.string.risk_money_group);
        PermissionManager.riskPrivacyGroup = manager.mContext.getString(R.string.risk_privacy_group);
        PermissionManager.riskSecurityGroup = manager.mContext.getString(R.string.risk_security_group);
        manager.loadPermissions();
        manager.loadPermissionGroups();
    }
}
