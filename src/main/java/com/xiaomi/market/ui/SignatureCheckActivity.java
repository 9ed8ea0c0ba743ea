/*
 * Activity with no title that turns the screen on. When it is started with a non-empty
 * package_name extra, it reads the app's ID, APK path, app ID and display name from the intent and
 * shows a SignatureCheckDialogFragment. Without a package name it shows nothing, and the other
 * fields keep their defaults.
 */
package com.xiaomi.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

public class SignatureCheckActivity extends com.actionbarsherlock.app.SherlockFragmentActivity {
    long id;
    String mPackageName;
    String apkPath;
    String appId;
    String displayName;

    public SignatureCheckActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before any content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Makes the screen turn on when this window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        Intent intent = this.getIntent();
        this.mPackageName = intent.getStringExtra("package_name");
        // isEmpty treats both a missing extra and an empty string as absent.
        if(!TextUtils.isEmpty(this.mPackageName)) {
            // The ID defaults to -1 when the extra is absent.
            this.id = intent.getLongExtra("_id", -1L);
            this.apkPath = intent.getStringExtra("apk_path");
            this.appId = intent.getStringExtra("app_id");
            this.displayName = intent.getStringExtra("display_name");
            SignatureCheckDialogFragment dialog = new SignatureCheckDialogFragment(this);
            dialog.show(this.getSupportFragmentManager(), "signature_not_same");
        }

    }
}
