package com.xiaomi.xmsf.account.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.forfun.ericxiang.R;

/**
 * Register new account
 */
public class RegisterAccountActivity extends com.actionbarsherlock.b.h {

    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bl().setHomeButtonEnabled(false);
        bl().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_reg);

        fragmentManager = bt();
        RegisterFragment fragment = new RegisterFragment();
        FragmentTransaction ft = fragmentManager.cL();
        // commitAllowingStateLoss lets the commit go ahead even after state was saved. The
        // fragment may then be missing when the activity is restored.
        ft.a(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean a(com.actionbarsherlock.a.g item) {
        switch (item.getItemId()) {
            // The up arrow only closes this screen; it does not navigate to a parent.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.a(item);
    }
}
