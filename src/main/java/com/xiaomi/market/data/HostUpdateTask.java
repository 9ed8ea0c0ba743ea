/*
 * Background job started by HostManager.start: first restores every HOST's saved ranks from
 * preferences, then fetches fresh hosts only when the current network calls for it.
 */
package com.xiaomi.market.data;

class HostUpdateTask implements Runnable {
    final HostManager hostManager;

    HostUpdateTask(HostManager hostManager) {
        this.hostManager = hostManager;
    }

    @Override
    public void run() {
        HOST[] hosts = HOST.values();
        for (HOST host : hosts) {
            host.load();
        }

        int network = HostManager.currentNetworkType();
        if(this.hostManager.shouldUpdateHosts(network)) {
            this.hostManager.updateHosts(network);
        }
    }
}
