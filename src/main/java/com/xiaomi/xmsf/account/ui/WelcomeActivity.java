package com.xiaomi.xmsf.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.forfun.ericxiang.R;
import com.xiaomi.xmsf.account.MarketLoginManager;

/**
 * An activity displays an welcome message
 *
 */
public class WelcomeActivity extends com.actionbarsherlock.app.SherlockFragmentActivity implements WelcomeActionListener {
    private String serviceUrl;
    private boolean loggedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.micloud_account_name);

        Intent intent = getIntent();
        serviceUrl = intent.getStringExtra("extra_service_url");
        // An empty URL is only logged. The flow continues and passes the empty value on unchanged.
        if (TextUtils.isEmpty(serviceUrl)) {
            Log.i("WelcomeActivity", "empty service id or service url");
        }
        // Stays false until a successful login result arrives, and onDestroy reports a failure
        // while it is false, unless the screen is only being recreated.
        loggedIn = false;

        Bundle args = new Bundle();
        args.putString("extra_service_url", serviceUrl);

        // A recreated screen keeps the restored fragment, which needs this instance as its listener.
        WelcomeFragment fragment = (WelcomeFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new WelcomeFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
        fragment.setListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Leaving this screen without logging in reports failure code 1; a recreation for a
        // configuration change does not, as the user is still on the screen.
        if (!isChangingConfigurations()) {
            cancelIfNotLoggedIn();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 (login) is handled. Results from request 2 (register) and canceled logins
        // are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String userId = data.getStringExtra("key_user_id");
            String serviceToken = data.getStringExtra("key_service_token");
            String security = data.getStringExtra("key_security");
            // Saved so that the login (no authenticator) is found again after a restart; pref_token
            // has the form miui.utils.b parses.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("pref_uid", userId)
                    .putString("pref_token", serviceToken + "," + security).commit();
            MarketLoginManager.getInstance().onLoginSuccess(userId, serviceToken, security);
            // Set before finish() so that onDestroy does not also report a failure.
            this.loggedIn = true;
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onLogin(String serviceUrl) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("extra_service_url", serviceUrl);
        // Request code 1 must match the check in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onRegister() {
        Intent intent = new Intent(this, RegisterAccountActivity.class);
        startActivityForResult(intent, 2);
    }

    private void cancelIfNotLoggedIn() {
        if (!loggedIn) {
            MarketLoginManager.getInstance().onLoginFailed(1);
        }
    }
}
