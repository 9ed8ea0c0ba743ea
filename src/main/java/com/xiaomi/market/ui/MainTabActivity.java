/*
 * Main tabbed screen with four tabs: recommendations, rankings, categories and management. A
 * TabState ordinal is the tab index, so createFragment and getTabTitle map an index to a fragment
 * and a title through fromOrdinal, and refresh finds the current fragment by a tag equal to its
 * title. On creation the activity sends an update broadcast and registers an account ready
 * callback. checkFirstSetup shows a one-time login prompt chosen by the login state.
 */
package com.xiaomi.market.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.util.MarketUtils;
import com.xiaomi.market.widget.Refreshable;
import com.xiaomi.market.widget.TabbedActivity;
import com.xiaomi.xmsf.account.MarketLoginManager;
import com.xiaomi.xmsf.account.ReadyCallback;

public class MainTabActivity extends TabbedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		LocalAppManager.getInstance().sendUpdateBroadcast(false);
		
		MarketLoginManager.getInstance().setReadyCallback(readyCallback);
	}
    
	/**
	 * Runs only while the firstSetup preference is true, which is also its value when unset. Login
	 * state 2 or 4 shows the first-install login dialog, 5 shows the activation dialog, and any
	 * other state shows nothing. In every case the flag is then stored as false, so later calls
	 * skip the prompt.
	 */
	final void checkFirstSetup() {
        if(MarketUtils.getBooleanPref("firstSetup", this, true)){
            switch(MarketLoginManager.getInstance().getLoginState()){
                case 2:
                case 4:
                	showFirstInstallDialog();
                	break;
            case 5:
            	showActiveDialog();
				break;
            }

			MarketUtils.putBooleanPref("firstSetup", false, this);
        }
	}
    
	/**
	 * The positive button is handled by AccountLoginClickListener; the skip button has no listener
	 * and only closes the dialog.
	 */
	private void showFirstInstallDialog() {  
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);  
    	builder.setTitle(R.string.login_first_install_title)
    	        .setPositiveButton(R.string.login_ok, new AccountLoginClickListener(this))
    	        .setNegativeButton(R.string.login_skip, null);
    	builder.create().show();  
    }  
	
	/**
	 * Same layout as the first-install dialog, but the positive button is handled by
	 * AccountLogoutClickListener.
	 */
	private void showActiveDialog() {  
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);  
    	builder.setTitle(R.string.login_active_title)
    	        .setPositiveButton(R.string.login_active, new AccountLogoutClickListener(this))
    	        .setNegativeButton(R.string.login_skip, null);
    	builder.create().show();  
    }  

    @Override
    protected int getLayoutId() {
        return R.layout.tab_activity;
    }

    @Override
    protected int getTabCount() {
        // Four, one per TabState value.
        return TabState.values().length;
    }

    @Override
    protected Fragment createFragment(int index, String title, FragmentManager fm) {
        Fragment fragment = null;
        switch (TabState.fromOrdinal(index)) {
            case RECOMMENDATION:
                fragment = new RecommendationFragment();
                break;
            case RANK :
                fragment = new RankFragment();
                break;
            case CATEGORY :
                fragment = new CategoryFragment();
                break;
            case MANAGEMENT:
                fragment = new UpdateManagerFragment();
                break;
        }
        return fragment;
    }

    @Override
    protected String getTabTitle(int index) {
        String title = null;
        switch (TabState.fromOrdinal(index)) {
            case RECOMMENDATION:
                title = getString(R.string.recommendation_tag);
                break;
            case RANK:
                title = getString(R.string.rank_tag);
                break;
            case CATEGORY:
                title = getString(R.string.category_tag);
                break;
            case MANAGEMENT:
                title = getString(R.string.management_tag);
                break;
        }
        return title;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void refresh() {
        // Fragments that are not found under the current tab's title, or that are not Refreshable,
        // are left alone.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getTabTitle(getCurrentTab()));
        if (fragment instanceof Refreshable) {
            ((Refreshable) fragment).refresh();
        }
    }
    
    /**
     * Field initialisers run at construction, before onCreate, so this is already set when
     * onCreate hands it to the login manager.
     */
    private ReadyCallback readyCallback = new AccountChangeListener(this);

	public enum TabState {
		RECOMMENDATION, RANK, CATEGORY, MANAGEMENT;
		/**
		 * Maps an index back to its constant, so 2 gives CATEGORY; any value other than 0 to 3
		 * throws.
		 */
		public static TabState fromOrdinal(final int ordinal) {
			if (RECOMMENDATION.ordinal() == ordinal)
				return RECOMMENDATION;
			if (RANK.ordinal() == ordinal)
				return RANK;
			if (CATEGORY.ordinal() == ordinal)
				return CATEGORY;
			if (MANAGEMENT.ordinal() == ordinal)
				return MANAGEMENT;
			throw new IllegalArgumentException("Invalid value for tab state: "
					+ ordinal);
		}
	}
}
