/*
 * Checks the settings screen: which entries appear, that each change listener stores its value,
 * that the staging switch moves the API base URL, and that clearing search history empties the
 * provider after confirmation. A second test shows that the staging entry is absent when the debug
 * flag is off. The tests share static state through MarketUtils.DEBUG and ApiUrls, which is reset
 * after each test.
 */
package com.xiaomi.market.ui;

import static com.xiaomi.market.TestMarketApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.forfun.ericxiang.R;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.util.MarketUtils;
import com.xiaomi.market.util.SearchHistoryUris;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MarketPreferenceActivityTest extends ScreenTest {

    /**
     * DEBUG and the base URL are static and outlive a test, so both are reset after each test to
     * start the next one on production settings.
     */
    @After
    public void productionServer() {
        MarketUtils.DEBUG = false;
        ApiUrls.useProductionServer();
    }

    /**
     * Collects the titles of the top-level preferences in screen order.
     */
    private static List<String> titles(MarketPreferenceActivity activity) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            titles.add(screen.getPreference(i).getTitle().toString());
        }
        return titles;
    }

    /**
     * Calls the preference's change listener directly rather than setting the preference, so the
     * stored values checked below must come from the listener. A key with no listener makes this
     * throw.
     */
    private static void change(MarketPreferenceActivity activity, String key, Object value) {
        Preference preference = activity.findPreference(key);
        preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    @Test
    public void settingsAreStoredAndSearchHistoryIsCleared() throws Exception {
        // The debug flag must be on before the screen starts for the staging entry to appear.
        MarketUtils.DEBUG = true;
        final MarketPreferenceActivity activity = start(MarketPreferenceActivity.class, new Intent());
        assertEquals(Arrays.asList("Load images", "Update notifications", "Install without asking",
                "Clear search history", "Use the staging server", "About"), titles(activity));
        // The About entry's summary carries the app version.
        assertEquals("Version: 1.0", activity.findPreference("pref_key_about").getSummary().toString());

        change(activity, "pref_key_data_save_mode", "0");
        change(activity, "pref_key_update_notify_mode", "0");
        change(activity, "pref_key_silent_install", false);
        change(activity, "pref_key_use_staging", true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("0", prefs.getString("pref_key_data_save_mode", null));
        assertEquals("0", prefs.getString("pref_key_update_notify_mode", null));
        assertFalse(prefs.getBoolean("pref_key_silent_install", true));
        // Turning staging on switches ApiUrls.baseUrl to the staging address.
        assertEquals("https://staging.market.example/apm/", ApiUrls.baseUrl);

        ContentValues row = new ContentValues();
        row.put("query", "chess");
        row.put("date", System.currentTimeMillis());
        // Stores a "chess" query row through the content resolver so there is history to clear.
        activity.getContentResolver().update(SearchHistoryUris.searchHistoryUri, row, null, null);
        Preference clear = activity.findPreference("pref_key_clear_search_record");
        // Clicking the entry asks for confirmation. The positive button starts the clear, and the
        // toast shows it has finished before the provider is queried for zero rows.
        clear.getOnPreferenceClickListener().onPreferenceClick(clear);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.getString(R.string.result_of_clear_history).equals(ShadowToast.getTextOfLatestToast()));
        Cursor cursor = activity.getContentResolver().query(SearchHistoryUris.searchHistoryUri, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test
    public void stagingSwitchOnlyInDebugBuilds() {
        // DEBUG is off here, so the staging entry must not be listed.
        MarketPreferenceActivity activity = start(MarketPreferenceActivity.class, new Intent());
        assertFalse(titles(activity).contains("Use the staging server"));
    }
}
