/*
 * Drives one apk install: install copies the file into a new installer session, registers this
 * object for a per-session broadcast and commits, and onReceive maps the delivered status and
 * posts the outcome as an InstallResultHandler. Each instance serves one install, since onReceive
 * unregisters it after the first status. The receiver is registered with the handler as its
 * scheduler, so onReceive runs on that handler's thread.
 */
package com.xiaomi.market.data;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;

import com.xiaomi.market.model.AppInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the apk through a PackageInstaller session and receives the session's status, which is
 * handed to the handler as the installer's result code (the legacy code when the status carries
 * one).
 */
class InstallObserver extends BroadcastReceiver {

    long rowId;
    final AppInfo appInfo;
    final String apkPath;
    final DownloadInstallHandler host;

    public InstallObserver(DownloadInstallHandler installHandler, AppInfo info, long id, String path) {
        super();
        host = installHandler;
        appInfo = info;
        rowId = id;
        apkPath = path;
    }

    void install(Context context) {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        try {
            int sessionId = installer.createSession(
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            PackageInstaller.Session session = installer.openSession(sessionId);
            try {
                InputStream in = new FileInputStream(apkPath);
                OutputStream out = session.openWrite("base.apk", 0, -1);
                byte[] buffer = new byte[65536];
                // Copies in 64 KiB chunks until read reports end of stream.
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
                // fsync forces the written bytes to disk before the stream is closed and the
                // session committed.
                session.fsync(out);
                out.close();
                in.close();
                // The session id makes the action unique per install, e.g. session 42 gives
                // <package>.INSTALL_STATUS_42, so concurrent installs each receive only their own
                // status.
                String action = context.getPackageName() + ".INSTALL_STATUS_" + sessionId;
                // From Android 13 a runtime-registered receiver must state whether it is exported;
                // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(this, new IntentFilter(action), null, host, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(this, new IntentFilter(action), null, host);
                }
                // setPackage makes the status broadcast explicit to this app, and registration
                // happens before commit so a receiver exists when the status arrives.
                Intent status = new Intent(action).setPackage(context.getPackageName());
                // FLAG_MUTABLE lets the installer fill in the status extras, and the session id as
                // request code keeps each install's PendingIntent separate.
                session.commit(PendingIntent.getBroadcast(context, sessionId, status,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
            } finally {
                // The session handle is closed on every path, including after a successful commit.
                session.close();
            }
        } catch (IOException e) {
            // An IOException from opening, copying or committing reports code 0, which the result
            // handler treats as an unlisted failure.
            packageInstalled(appInfo.packageName, 0);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        host.owner.mContext.unregisterReceiver(this);
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        // Maps installer statuses to legacy install codes, e.g. STATUS_FAILURE_STORAGE becomes -4;
        // any other non-success status becomes 0.
        int code = status == PackageInstaller.STATUS_SUCCESS ? 1
                : status == PackageInstaller.STATUS_FAILURE_STORAGE ? -4
                : status == PackageInstaller.STATUS_FAILURE_CONFLICT ? -104
                : status == PackageInstaller.STATUS_FAILURE_INVALID ? -103 : 0;
        // A legacy status extra, when present, wins over the mapped code, which is only its
        // default.
        packageInstalled(appInfo.packageName, intent.getIntExtra("android.content.pm.extra.LEGACY_STATUS", code));
    }

    /**
     * Posting moves the result onto the handler's thread, where InstallResultHandler runs.
     */
    public void packageInstalled(String packageName, int returnCode) {
        host.post(new InstallResultHandler(this, returnCode, packageName));
    }
}
