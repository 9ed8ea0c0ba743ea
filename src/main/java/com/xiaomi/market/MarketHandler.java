package com.xiaomi.market;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the toasts MarketApp sends from any thread (what 0: obj = text, arg1 = duration) on the
 * main thread; a new toast replaces the previous one.
 */
class MarketHandler extends Handler {
    final MarketApp app;

    MarketHandler(MarketApp app) {
        super(Looper.getMainLooper());
        this.app = app;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            if (MarketApp.toast != null) {
                MarketApp.toast.cancel();
            }
            MarketApp.toast = Toast.makeText(app, (String) msg.obj, msg.arg1);
            MarketApp.toast.show();
        }
    }
}
