/*
 * Reads the current network type once and has the receiver's host manager update hosts for that
 * type only when it reports an update is due.
 */
package com.xiaomi.market.data;

class HostCheckRunnable implements Runnable {
    final ConnectivityReceiver owner;

    HostCheckRunnable(ConnectivityReceiver receiver) {
        owner = receiver;
    }

    public void run() {
        int networkType = HostManager.currentNetworkType();
        if (owner.hostManager.shouldUpdateHosts(networkType))
            owner.hostManager.updateHosts(networkType);
    }
}
