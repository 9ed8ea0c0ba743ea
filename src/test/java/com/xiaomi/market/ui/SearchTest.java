/*
 * Drives the search screen end to end under Robolectric, with the standIn rule's server answering
 * its requests. Helpers open SearchActivity, find its CommonSearchFragment, type into the
 * action-bar field and read list rows by name. Because searches and hints finish in the
 * background, each test polls with waitFor until the fragment settles (adapter filled and querying
 * false) before it asserts. The tests cover paged results with a trailing "other" row, saved
 * search history and clearing it from settings, the external search and its detail screen, links
 * and system-search intents routed through JoinActivity, server suggestions only on Wi-Fi, and the
 * ref parameter each search request carries, read from the server's request and track logs.
 */
package com.xiaomi.market.ui;

import static com.xiaomi.market.TestMarketApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.market.TestMarketApp;
import com.forfun.ericxiang.R;
import com.xiaomi.market.util.SearchHistoryUris;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * JUnit applies the rule around each test method; requests() and the track checks read what
     * standIn.server has logged.
     */
    @Rule
    public final TestMarketApp.StandInServer standIn = new TestMarketApp.StandInServer();

    /**
     * setup() runs the whole create, start and resume sequence, but the main looper is not idled
     * here, so tests use waitFor for anything posted. The intent must already name the activity;
     * tests pass explicit intents or the one JoinActivity started.
     */
    static SearchActivity open(Intent intent) {
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * Returns null if nothing sits at R.id.search_fragment, and throws ClassCastException if a
     * different fragment type does.
     */
    static CommonSearchFragment fragment(SearchActivity activity) {
        return (CommonSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.search_fragment);
    }

    /**
     * Assumes the EditText is searchView's first child. Tests rely on setText alone to refresh the
     * hint list; submit also sends IME_ACTION_SEARCH, as the keyboard's search key would.
     */
    static void type(SearchActivity activity, String text, boolean submit) {
        EditText field = (EditText) activity.searchView.getChildAt(0);
        field.setText(text);
        if (submit) {
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
    }

    /** The names the list shows, "other" for the search-elsewhere row. */
    static List<String> rows(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.name);
            // A row with R.id.name gives that text, and a row that is itself a TextView (a hint
            // row) gives its own text. Any other row, such as the search-elsewhere row, counts as
            // "other". Unlike ScreenTest.rows, no position is skipped, and each row is built fresh
            // with a null convertView.
            names.add(name != null ? name.getText().toString() : row instanceof TextView ? ((TextView) row).getText().toString() : "other");
        }
        return names;
    }

    @Test
    public void typedQueryShowsPagedResultsAndOpensDetail() throws Exception {
        SearchActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        CommonSearchFragment fragment = fragment(activity);
        assertNotNull("search view in the action bar", activity.searchView.getParent());

        // A submitted empty query leaves the event type at 1 with the hint list still visible.
        type(activity, "", true);
        assertEquals("an empty query starts no search", 1, fragment.getEventType());
        assertEquals(View.VISIBLE, fragment.hintList.getVisibility());

        type(activity, "example", true);
        // Both conditions are needed: a non-zero count alone could catch an adapter that is still
        // being filled while querying is true.
        waitFor(() -> fragment.searchList.getAdapter().getCount() > 0 && !fragment.querying);
        assertEquals(View.GONE, fragment.hintList.getVisibility());
        assertEquals(View.VISIBLE, fragment.searchList.getVisibility());
        // The first page is four apps plus the "other" row, 5 positions in all, which is why the
        // scroll below reports 5 visible of 5.
        assertEquals(Arrays.asList("Notes", "Weather", "Calculator", "Chess", "other"), rows(fragment.searchList));

        // scrolled to the end: the next page is appended
        AbsListView.OnScrollListener scroll = shadowOf(fragment.searchList).getOnScrollListener();
        // Calls the listener as the list would: onScroll with first 0, 5 visible and 5 total puts
        // the last row in view, and the IDLE state change that follows is the pair after which the
        // next page is expected.
        scroll.onScroll(fragment.searchList, 0, 5, 5);
        scroll.onScrollStateChanged(fragment.searchList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A count above 5 shows the second page has arrived. Its four apps are appended after the
        // first four and "other" moves to the end, 9 rows in all.
        waitFor(() -> fragment.searchList.getAdapter().getCount() > 5 && !fragment.querying);
        assertEquals(Arrays.asList("Notes", "Weather", "Calculator", "Chess", "Sudoku", "Solitaire",
                "Music Player", "Video Player", "other"), rows(fragment.searchList));

        // performItemClick with position 0 and id 0 reaches the list's item-click listener as a
        // tap on "Notes" would.
        View first = fragment.searchList.getAdapter().getView(0, null, fragment.searchList);
        fragment.searchList.performItemClick(first, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("appId"));

        // Child 1 of searchView acts as the back button. Here it finishes the screen and starts
        // nothing, whereas a screen opened from a link starts MainTabActivity instead.
        activity.searchView.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchesAreOfferedAgainUntilClearedInSettings() throws Exception {
        SearchActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        CommonSearchFragment fragment = fragment(activity);
        type(activity, "chess", true);
        waitFor(() -> fragment.searchList.getAdapter().getCount() > 0 && !fragment.querying);
        // History is written in the background, so the test waits for exactly one row in the
        // history provider instead of checking at once.
        waitFor(() -> history() == 1);

        // Clearing the field without submitting shows the hint list again, now offering the saved
        // query.
        type(activity, "", false);
        waitFor(() -> rows(fragment.hintList).equals(Arrays.asList("chess")));
        assertEquals(View.VISIBLE, fragment.hintList.getVisibility());

        // Clearing runs through the preference click, a confirmation dialog whose positive button
        // does the delete, and then a toast with R.string.result_of_clear_history.
        MarketPreferenceActivity settings = Robolectric.buildActivity(MarketPreferenceActivity.class).setup().get();
        settings.onPreferenceClick(settings.findPreference("pref_key_clear_search_record"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> history() == 0);
        waitFor(() -> settings.getString(R.string.result_of_clear_history).equals(ShadowToast.getTextOfLatestToast()));

        // Hints refresh on a change of text, so the field is set to "c" before going back to
        // empty; that reload must then find no history rows.
        type(activity, "c", false);
        type(activity, "", false);
        waitFor(() -> fragment.hintList.getAdapter().getCount() == 0);
    }

    /**
     * Counts the rows under SearchHistoryUris.searchHistoryUri. The finally block closes the
     * cursor even when getCount throws.
     */
    private static int history() {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                SearchHistoryUris.searchHistoryUri, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void fewResultsOfferTheExternalSearchAndItsDetail() throws Exception {
        SearchActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        CommonSearchFragment fragment = fragment(activity);
        type(activity, "player", true);
        waitFor(() -> fragment.searchList.getAdapter().getCount() > 0 && !fragment.querying);
        // "player" matches only two apps, so the "other" row sits at position 2.
        assertEquals(Arrays.asList("Music Player", "Video Player", "other"), rows(fragment.searchList));

        // The button inside the "other" row swaps the list's adapter for the external-results
        // adapter. The wait therefore checks the adapter type as well as the count, and the new
        // list has no "other" row.
        fragment.searchList.getAdapter().getView(2, null, fragment.searchList)
                .findViewById(R.id.baidu_search_button).performClick();
        waitFor(() -> fragment.searchList.getAdapter() instanceof BaiduAppAdapter
                && fragment.searchList.getAdapter().getCount() > 0 && !fragment.querying);
        assertEquals(Arrays.asList("Music Player", "Video Player"), rows(fragment.searchList));
        // The external search makes the server record one track entry, holding the JSON pair
        // "keyword":"player".
        waitFor(() -> standIn.server.getTracks().size() == 1);
        assertTrue(standIn.server.getTracks().get(0).contains("\"keyword\":\"player\""));

        // External results open the external detail activity with the prefixed id "baidu-107".
        // That screen fills its name asynchronously, so the test waits on the name before checking
        // the category.
        View first = fragment.searchList.getAdapter().getView(0, null, fragment.searchList);
        fragment.searchList.performItemClick(first, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaiduAppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("baidu-107", detail.getStringExtra("appId"));

        BaiduAppDetailActivity screen = Robolectric.buildActivity(BaiduAppDetailActivity.class, detail).setup().get();
        TextView name = (TextView) screen.findViewById(R.id.name);
        waitFor(() -> "Music Player".equals(name.getText().toString()));
        assertEquals("Media", ((TextView) screen.findViewById(R.id.cate_name)).getText().toString());
    }

    /** The parameters of each request the server answered at this path. */
    private List<String> requests(String path) {
        List<String> found = new ArrayList<String>();
        for (String request : standIn.server.getRequests()) {
            // Entries are the path, a space, then the parameters. Matching on path plus space
            // keeps "/apm/search" from also picking up "/apm/search/suggest". The returned strings
            // drop the path and the space.
            if (request.startsWith(path + " ")) {
                found.add(request.substring(path.length() + 1));
            }
        }
        return found;
    }

    /** The activity JoinActivity starts for the intent; JoinActivity itself finishes. */
    private static Intent join(Intent intent) {
        // Only create() runs, since JoinActivity finishes during creation after starting another
        // activity. The caller gets that started intent, or null if none was started.
        JoinActivity join = Robolectric.buildActivity(JoinActivity.class, intent).create().get();
        assertTrue(join.isFinishing());
        return shadowOf(join).getNextStartedActivity();
    }

    @Test
    public void linksAndSystemSearchOpenDetailOrSearch() throws Exception {
        // A numeric app_id routes to AppDetailActivity, and a prefixed one routes to the external
        // detail screen.
        Intent detail = join(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details/?app_id=101")));
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("appId"));
        Intent external = join(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details/?app_id=baidu-104")));
        assertEquals(BaiduAppDetailActivity.class.getName(), external.getComponent().getClassName());

        // An http search link with q=chess becomes a SearchActivity intent that searches at once,
        // with no typing.
        Intent search = join(new Intent(Intent.ACTION_VIEW, Uri.parse("http://appstore.example/search?q=chess")));
        SearchActivity activity = open(search);
        CommonSearchFragment fragment = fragment(activity);
        waitFor(() -> fragment.searchList.getAdapter().getCount() > 0 && !fragment.querying);
        assertEquals(Arrays.asList("Chess", "other"), rows(fragment.searchList));
        // Reached from a link, the back button starts MainTabActivity rather than only finishing.
        activity.searchView.getChildAt(1).performClick();
        assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the system search box: suggestions from the provider, a suggestion's link, a typed query
        ContentValues app = new ContentValues();
        // Writing a display_name into cached app 105 gives the suggestion query for "sud" a match.
        // The returned row supplies the shown text, the intent action and the data URI a system
        // search box would launch.
        app.put("display_name", "Sudoku");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.update(Uri.parse("content://com.example.market.dbcache/app/105"), app, null, null);
        Cursor suggestions = resolver.query(Uri.parse("content://com.example.market.dbcache/"
                + SearchManager.SUGGEST_URI_PATH_QUERY + "/sud"), null, " ?", new String[] {"sud"}, null);
        assertTrue(suggestions.moveToFirst());
        assertEquals("Sudoku", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        Intent picked = new Intent(suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)),
                Uri.parse(suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA))));
        suggestions.close();
        // Sent through JoinActivity, the suggestion's intent opens the detail of app 105.
        assertEquals("105", join(picked).getStringExtra("appId"));

        // ACTION_SEARCH with SearchManager.QUERY is the intent a typed query in the system search
        // box produces.
        Intent typed = join(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "sudoku"));
        SearchActivity systemSearch = open(typed);
        CommonSearchFragment systemFragment = fragment(systemSearch);
        waitFor(() -> systemFragment.searchList.getAdapter().getCount() > 0 && !systemFragment.querying);
        assertEquals(Arrays.asList("Sudoku", "other"), rows(systemFragment.searchList));
        // The first search request of this test came from the http link and carries ref=other. The
        // second came from ACTION_SEARCH and carries ref=global. Suggest requests are excluded by
        // requests' path-plus-space match.
        List<String> searches = requests("/apm/search");
        assertTrue(searches.get(0).contains("ref=other") && searches.get(1).contains("ref=global"));
    }

    @Test
    public void externalSearchRowOnlyWhileResultsAreFewOrStopGrowing() throws Exception {
        SearchActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        CommonSearchFragment fragment = fragment(activity);
        type(activity, "example", true);
        List<Integer> counts = new ArrayList<Integer>();
        // Each pass loads one page: the first from the submit, later ones from a scroll reporting
        // before of before rows visible. A count is negated when "other" is present: 4 apps plus
        // other give -5, 8 plus other give -9, 11 apps alone give 11, and 11 again with other back
        // give -12.
        for (int page = 0; page < 4; page++) {
            int before = fragment.searchList.getAdapter().getCount();
            if (page > 0) {
                AbsListView.OnScrollListener scroll = shadowOf(fragment.searchList).getOnScrollListener();
                scroll.onScroll(fragment.searchList, 0, before, before);
                scroll.onScrollStateChanged(fragment.searchList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
            // The wait is for any change of count, so the last page ends it even though it adds no
            // app and only brings "other" back, from 11 to 12.
            waitFor(() -> fragment.searchList.getAdapter().getCount() != before);
            List<String> rows = rows(fragment.searchList);
            counts.add(rows.contains("other") ? -rows.size() : rows.size());
        }
        // 4 and 8 apps are few; 11 may grow; 11 again has stopped growing
        assertEquals(Arrays.asList(-5, -9, 11, -12), counts);
    }

    @Test
    public void suggestionsFromTheServerOnlyOnWifi() throws Exception {
        SearchActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        CommonSearchFragment fragment = fragment(activity);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On a mobile network, typing "video" yields only the typed text as a hint. On Wi-Fi, the
        // typed text comes first, followed by app names from /apm/search/suggest.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(Arrays.asList("video"), hints(activity, fragment, "video"));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(Arrays.asList("player", "Music Player", "Video Player"), hints(activity, fragment, "player"));
        // Exactly one suggest request shows the mobile typing sent none.
        assertEquals(1, requests("/apm/search/suggest").size());
        assertTrue(requests("/apm/search/suggest").get(0).contains("keyword=player"));
    }

    /** Types text and returns the hints once the hint worker has answered. */
    private static List<String> hints(SearchActivity activity, CommonSearchFragment fragment, String text) throws Exception {
        type(activity, text, false);
        // The adapter's current items object is kept and compared by reference, so the wait ends
        // only when a new result is set. This holds even if the new hints equal the old ones.
        final Object typed = ((SearchHintAdapter) fragment.hintList.getAdapter()).getItems();
        waitFor(() -> ((SearchHintAdapter) fragment.hintList.getAdapter()).getItems() != typed);
        return rows(fragment.hintList);
    }

    @Test
    public void submittedQueryCarriesItsReferrer() throws Exception {
        SearchActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        CommonSearchFragment fragment = fragment(activity);
        type(activity, "radio", true);
        waitFor(() -> fragment.searchList.getAdapter().getCount() > 0 && !fragment.querying);
        type(activity, "chess", false);
        waitFor(() -> rows(fragment.hintList).equals(Arrays.asList("chess")));
        // Clicking the "chess" hint starts a search. Each search request is then mapped to whether
        // it has keyword=radio and whether it has ref=suggestion, giving "true false" for the
        // typed search and "false true" for the hint click.
        fragment.hintList.performItemClick(fragment.hintList.getAdapter().getView(0, null, fragment.hintList), 0, 0);
        waitFor(() -> rows(fragment.searchList).contains("Chess") && !fragment.querying);

        List<String> refs = new ArrayList<String>();
        for (String request : requests("/apm/search")) {
            refs.add(request.contains("keyword=radio") + " " + request.contains("ref=suggestion"));
        }
        assertEquals(Arrays.asList("true false", "false true"), refs);
    }
}
