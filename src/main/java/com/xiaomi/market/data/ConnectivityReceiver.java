/*
 * Reacts to every connectivity broadcast by starting a new thread that runs a HostCheckRunnable
 * holding this receiver, so the host check never runs inside onReceive itself.
 */
package com.xiaomi.market.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver extends BroadcastReceiver {
    final HostManager hostManager;

    ConnectivityReceiver(HostManager hostManager) {
        this.hostManager = hostManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new Thread(new HostCheckRunnable(this)).start();
    }
}
