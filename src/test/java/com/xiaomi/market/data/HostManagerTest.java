package com.xiaomi.market.data;

import static org.junit.Assert.assertEquals;

import com.xiaomi.market.model.Connection;
import com.xiaomi.market.model.Connection.NetworkError;
import com.xiaomi.market.stub.MarketServer;
import com.xiaomi.market.util.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostManagerTest {
    @Test
    public void requestsGoToTheBucketHostsAndOnToTheNextWhenOneFails() throws Exception {
        MarketServer listed = MarketServer.start(0);
        System.setProperty("market.server", listed.address());
        HostManager hosts = HostManager.getInstance();
        hosts.updateHosts(HostManager.currentNetworkType());
        String listedHost = "127.0.0.1:" + listed.getPort();
        assertEquals(ApiUrls.categoryUrl.replace("market.example", listedHost), hosts.getHostUrls(ApiUrls.categoryUrl).get(0));

        // The setting points nowhere: the request still reaches the listed host.
        MarketServer gone = MarketServer.start(0);
        gone.stop();
        System.setProperty("market.server", gone.address());
        assertEquals(NetworkError.OK, new Connection(ApiUrls.categoryUrl).requestJson());

        // The listed host goes down: the request moves on to the next host.
        listed.stop();
        MarketServer other = MarketServer.start(0);
        System.setProperty("market.server", other.address());
        try {
            assertEquals(NetworkError.OK, new Connection(ApiUrls.categoryUrl).requestJson());
            // The failure is counted under the bucket's key, the listed host with its port.
            assertEquals(Integer.valueOf(1), HOST.findByHost("market.example").mHosts.get(listedHost));
        } finally {
            other.stop();
        }
    }
}
