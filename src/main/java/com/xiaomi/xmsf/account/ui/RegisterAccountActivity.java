/*
 * Hosts the registration form as a RegisterFragment that fills the whole content area, under an
 * action bar whose up arrow closes the screen.
 */
package com.xiaomi.xmsf.account.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.forfun.ericxiang.R;

/**
 * Register new account
 */
public class RegisterAccountActivity extends com.actionbarsherlock.app.SherlockFragmentActivity {

    /**
     * Kept for the transaction in onCreate.
     */
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_reg);

        fragmentManager = getSupportFragmentManager();
        // A recreated screen keeps the form that the fragment manager restored.
        if (savedInstanceState == null) {
            RegisterFragment fragment = new RegisterFragment();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // commitAllowingStateLoss does not throw if the activity state was already saved, but
            // such a commit could be lost on restore.
            ft.add(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow only finishes this activity rather than navigating to a parent screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
