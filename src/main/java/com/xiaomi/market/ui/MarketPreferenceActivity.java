/*
 * Settings screen built from the preferences XML resource. initPreferences hides entries that do
 * not apply, sets the about summary and attaches this activity as change and click listener.
 * onPreferenceChange applies each change itself and switches the API server when the staging box
 * is toggled. onPreferenceClick confirms the clearing of search records with a dialog. Outside
 * debug builds the screen is locked to portrait and the staging option is removed.
 */
package com.xiaomi.market.ui;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.TextUtils;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.forfun.ericxiang.R;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.MarketUtils;

@SuppressWarnings("deprecation")
public class MarketPreferenceActivity extends SherlockPreferenceActivity 
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private ListPreference autoUpdatePref;
    private CheckBoxPreference autoUpdateWifiPref;
    
    private ListPreference dataSaveModePref;
    private Preference clearSearchPref;
    
    private CheckBoxPreference stagingPref;
    
    private ListPreference updateNotifyPref;
    private CheckBoxPreference silentInstallPref;
    
    private Preference aboutPref;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        if (!MarketUtils.DEBUG) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        initPreferences();
    }
    
    /**
     * Every one of these keys must exist in the XML, since the listeners are attached without null
     * checks.
     */
    private void initPreferences() {  
        autoUpdatePref = (ListPreference) findPreference("pref_key_auto_update_setting");
        autoUpdateWifiPref = (CheckBoxPreference) findPreference("pref_key_auto_update_onlyby_wifi");
        
        dataSaveModePref = (ListPreference) findPreference("pref_key_data_save_mode");
        dataSaveModePref.setOnPreferenceChangeListener(this);
        
        clearSearchPref = findPreference("pref_key_clear_search_record");
        clearSearchPref.setOnPreferenceClickListener(this);
        
        stagingPref = (CheckBoxPreference) findPreference("pref_key_use_staging");
        stagingPref.setOnPreferenceChangeListener(this);
        
        updateNotifyPref = (ListPreference) findPreference("pref_key_update_notify_mode");
        updateNotifyPref.setOnPreferenceChangeListener(this);
        
        silentInstallPref = (CheckBoxPreference) findPreference("pref_key_silent_install");
        silentInstallPref.setOnPreferenceChangeListener(this);
        
        aboutPref = findPreference("pref_key_about");
        // With a version name, the about entry's summary is the version label followed by it; with
        // none, the entry is removed.
        String versionStr = DeviceInfo.versionName;
        if (!TextUtils.isEmpty(versionStr)) {
            aboutPref.setSummary(getString(R.string.version_label) + versionStr);   
        } else {
            getPreferenceScreen().removePreference(aboutPref);
        }
        
        // Both auto-update entries are removed in every build, so they are never given a listener.
        getPreferenceScreen().removePreference(autoUpdatePref);
        getPreferenceScreen().removePreference(autoUpdateWifiPref);
        
        if (!MarketUtils.DEBUG) {
            getPreferenceScreen().removePreference(stagingPref);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button closes the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == dataSaveModePref) {
            dataSaveModePref.setValue((String) newValue);
        } else if (preference == stagingPref) {
        	stagingPref.setChecked((Boolean) newValue);
            // Checking the staging box switches ApiUrls to the staging server at once, and
            // unchecking it switches back to production.
            if ((Boolean) newValue) {
            	ApiUrls.useStagingServer();
            } else {
            	ApiUrls.useProductionServer();
            }
        } else if (preference == updateNotifyPref) {
            updateNotifyPref.setValue((String) newValue);
        } else if (preference == silentInstallPref) {
            silentInstallPref.setChecked((Boolean) newValue);
        }

        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean handled = false;
        if (preference == clearSearchPref) {
            handled = true;
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.clear_search_record_message))
                    .setNegativeButton(getString(android.R.string.cancel), null)
                    .setPositiveButton(getString(android.R.string.ok), new PreferenceClickListener(this)).show();
        }
        return handled;
    }
}
