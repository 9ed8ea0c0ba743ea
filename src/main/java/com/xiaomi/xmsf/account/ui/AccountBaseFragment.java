package com.xiaomi.xmsf.account.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the registration pages: they reach their activity, put the next page in its content
 * view and show or hide the keyboard through it.
 */
public abstract class AccountBaseFragment extends Fragment {

    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * Replaces the page in the activity's content view. A last page (isLast) drops the pages
     * before it, so back leaves the activity; other pages go on the back stack.
     */
    public void showFragment(Fragment fragment, boolean isLast) {
        FragmentManager fm = getFragmentManager();
        if (isLast) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction ft = fm.beginTransaction().replace(android.R.id.content, fragment);
        if (!isLast) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    public void setSoftInputVisible(View view, boolean visible) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            imm.showSoftInput(view, 0);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void finishActivity() {
        getHostActivity().finish();
    }
}
