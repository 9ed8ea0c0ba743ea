package com.xiaomi.market.data;

import android.content.IntentSender;
import android.content.pm.PackageInstaller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * An install session that waits for the test to report its status to the committed receiver
 * (Robolectric's own reports success, without a status, at once).
 */
@Implements(PackageInstaller.Session.class)
public class ShadowInstallSession extends ShadowPackageInstaller.ShadowSession {
    static final LinkedBlockingQueue<IntentSender> committed = new LinkedBlockingQueue<IntentSender>();

    @Implementation
    @Override
    protected void commit(IntentSender statusReceiver) {
        committed.add(statusReceiver);
    }
}
