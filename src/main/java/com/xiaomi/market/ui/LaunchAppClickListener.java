/*
 * Launches the installed app behind an action area through the package manager's launch intent.
 * When the package has no launch intent, or starting it fails, a short toast names the app
 * instead.
 */
package com.xiaomi.market.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.forfun.ericxiang.R;

class LaunchAppClickListener implements View.OnClickListener {
    final AppActionArea view;

    LaunchAppClickListener(AppActionArea view) {
        this.view = view;
    }

    public void onClick(View clicked) {
        Intent launchIntent = this.view.getContext().getPackageManager().getLaunchIntentForPackage(this.view.appInfo.packageName);
        // The package manager returns null when the package is not installed or has no launchable
        // activity.
        if(launchIntent == null) {
            this.showLaunchFailed();
        } else {
            try {
                this.view.getContext().startActivity(launchIntent);
            } catch (ActivityNotFoundException e) {
                this.showLaunchFailed();
            }

        }
    }

    private void showLaunchFailed() {
        // launch_failed_text is formatted with the app's display name.
        Toast.makeText(this.view.getContext(), this.view.getContext().getString(R.string.launch_failed_text, this.view.appInfo.displayName), Toast.LENGTH_SHORT).show();
    }
}
