/*
 * A search screen with a hint list and a result list. Hints come from stored search history or
 * server suggestions, and results come from the market server or from Baidu's external API. The
 * SearchController base class calls queryHints, querySearch and queryResults. It hands their
 * returned objects to onHintResult and onSearchResult, which forward to onHintsReady and
 * onSearchResults. The query methods make UI changes only through runOnUiThread runnables built
 * with this fragment. Later result pages are appended to the apps the adapters already hold, and
 * getEventType decides which adapter the list shows.
 */
package com.xiaomi.market.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.forfun.ericxiang.R;
import com.google.android.collect.Lists;
import com.xiaomi.market.MarketApp;
import com.xiaomi.market.data.LoadMoreScrollListener;
import com.xiaomi.market.data.MarketDataParser;
import com.xiaomi.market.db.ColumnProjections;
import com.xiaomi.market.model.Connection;
import com.xiaomi.market.model.Connection.NetworkError;
import com.xiaomi.market.model.RequestParams;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.util.MarketUtils;
import com.xiaomi.market.util.SearchHistoryUris;
import com.xiaomi.market.widget.BackgroundExecutor;
import com.xiaomi.market.widget.SearchController;
import com.xiaomi.market.widget.SearchMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CommonSearchFragment extends SearchController {
    EmptyLoadingView emptyView;
    ListView hintList;
    ListView searchList;
    private View baiduView;
    private Button baiduButton;
    private TextView notFoundText;
    private SearchAppsAdapter searchAdapter;
    private BaiduAppAdapter baiduAdapter;
    private SearchHintAdapter hintAdapter;
    protected LayoutInflater mInflater;

    /**
     * Reads the names stored by the search history provider, with no selection or sort order.
     */
    protected ArrayList loadHistory() {
        return MarketDataParser.readNames(getActivity().getContentResolver()
                .query(SearchHistoryUris.searchHistoryUri,
                        ColumnProjections.searchHistoryColumns, null, null,
                        null));
    }

    /**
     * Created in onCreateView and shared by the search adapter's other-item clicks and the Baidu
     * button.
     */
    private View.OnClickListener clickListener;
    private AdapterView.OnItemClickListener hintItemClickListener = new CommonSearchSuggestionClickListener(this);
    private AdapterView.OnItemClickListener searchItemClickListener = new CommonSearchItemClickListener(this);

    @Override
    protected void onHintResult(SearchMessage hint) {
        onHintsReady((CommonSearchItemList) hint);
    }

    @Override
    protected void onSearchResult(SearchMessage result) {
        onSearchResults((SearchResultsHolder) result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.search, container, false);
        hintAdapter = new SearchHintAdapter(this, getActivity());
        hintList = (ListView) root.findViewById(R.id.hint_list);
        hintList.setAdapter(hintAdapter);
        hintList.setOnItemClickListener(hintItemClickListener);
        emptyView = (EmptyLoadingView) root.findViewById(R.id.loading);
        emptyView.setNoFitnessText(getString(R.string.no_search));
        clickListener = new SearchClickListener(this);
        searchAdapter = new SearchAppsAdapter(getActivity());
        // The keyword is the search URL's path after the base URL; see getRef.
        searchAdapter.setKeyword(getRef());
        searchAdapter.setOtherItemClickListener(clickListener);
        searchList = (ListView) root.findViewById(R.id.search_list);
        searchList.setAdapter(searchAdapter);
        // Registering the adapter as recycler listener lets it react when the list recycles its
        // rows.
        searchList.setRecyclerListener(searchAdapter);
        searchList.setOnItemClickListener(searchItemClickListener);
        searchList.setOnScrollListener(scrollListener);
        // The loading view stands in for the list whenever the current adapter is empty.
        searchList.setEmptyView(emptyView);
        baiduAdapter = new BaiduAppAdapter(getActivity());
        mInflater = LayoutInflater.from(getActivity());
        baiduView = root.findViewById(R.id.search_baidu);
        notFoundText = (TextView) baiduView
                .findViewById(R.id.search_not_found);
        baiduButton = (Button) baiduView
                .findViewById(R.id.baidu_search_button);
        baiduButton.setOnClickListener(clickListener);
        // An empty keyword makes queryHints return the stored history, so the screen opens with
        // past searches.
        searchHint("");
        return root;
    }

    @Override
    protected CommonSearchItemList queryHints(String keyword) {
        if(MarketUtils.DEBUG) {
            Log.d("MarketCommonSearchFragment", "start query hint : " + keyword);
        }        
        // The loading reset is posted to the UI thread because this method touches views only
        // through runOnUiThread.
        showLoading();
        CommonSearchItemList list = new CommonSearchItemList(this);
        // Empty keyword gives history. Otherwise the list starts with the keyword itself, and
        // server suggestions are added only on Wi-Fi.
        if (TextUtils.isEmpty(keyword)) {
            list.items = loadHistory();
        } else {
            list.items = Lists.newArrayList(new String[] { keyword });
            if (MarketUtils.isWifiConnected(getActivity())) {
                Connection conn = new Connection(ApiUrls.searchSuggestUrl);
                conn.setUseGet(true);
                RequestParams params = new RequestParams(conn);
                params.put("keyword", keyword);
                if (conn.requestJson() == NetworkError.OK) {
                    Collection items = MarketDataParser
                            .parseSuggestions(conn.getResponse());
                    if (items != null && !items.isEmpty()) {
                        Iterator iterator = items.iterator();

                        while (iterator.hasNext()) {
                            String hint = (String) iterator.next();
                            // Each suggestion is trimmed before the comparison, so the keyword is
                            // not listed twice. For keyword "maps", a suggestion " maps " is
                            // skipped, while "maps go" is added.
                            if (!TextUtils.equals(hint.trim(), keyword)) {
                                list.items.add(hint.trim());
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    @Override
    protected SearchResultsHolder querySearch(String keyword, int page, String sessionid) {
        // Cleared again in onSearchResults when the result is delivered.
        querying = true;
        if (MarketUtils.DEBUG) 
            Log.d("MarketCommonSearchFragment", "start query search : " + keyword);
        // The keyword is saved to history on a background executor on every call, later pages
        // included.
        searchInBackground(keyword);
        SearchResultsHolder result = new SearchResultsHolder(this);
        // The adapter's current apps are reused so a new page is appended to them. Page 0, or no
        // list yet, starts from an empty list.
        ArrayList oldApps = searchAdapter.getNormalApps();
        if (oldApps == null || page == 0) {
            oldApps = new ArrayList();
        }
        // Once 30 or more apps are held, no request is made and the current list is returned as it
        // is.
        if (oldApps.size() >= 30) {
            result.results = oldApps;
        } else {
            // The loading state is shown first, with hasResult telling the UI whether earlier apps
            // are still on screen.
            updateLoadingState(!oldApps.isEmpty(), true);
            Connection conn = new Connection(ApiUrls.searchUrl);
            conn.setUseGet(true);
            RequestParams params = new RequestParams(conn);
            params.put("keyword", keyword);
            params.put("page", String.valueOf(page));
            if (!TextUtils.isEmpty(sessionid)) {
                // The session id is sent as "ref" only when it is non-empty.
                params.put("ref", sessionid);

            }
            // A failed request or an empty page still returns the earlier apps, unchanged.
            if (conn.requestJson() == NetworkError.OK) {
                ArrayList apps = MarketDataParser.parseGoogleApps(conn.getResponse());
                if (apps != null && !apps.isEmpty()) {
                    result.atEnd = true;
                    oldApps.addAll(apps);
                }
            }
            result.results = oldApps;
            // Cleared after the request; updateNotFound then shows the not-found panel only if the
            // list is still empty.
            updateLoadingState(!oldApps.isEmpty(), false);
        }
        return result;
    }

    @Override
    protected SearchResultsHolder queryResults(String keyword, int page) {
        querying = true;
        if (MarketUtils.DEBUG) {
            Log.d("MarketCommonSearchFragment", "start to searchBaidu : "
                    + keyword);

        }
        // The adapter's items are copied, so appending the new page does not change the list the
        // adapter holds.
        ArrayList oldApps = baiduAdapter.getItems() == null ? null : new ArrayList(baiduAdapter.getItems());
        if (oldApps == null || page == 0) {
            oldApps = new ArrayList();
        }
        updateLoadingState(!oldApps.isEmpty(), true);
        // The Baidu search endpoint is fetched first. When none comes back, the loading state is
        // cleared and null is returned without searching.
        String baiduHint = fetchBaiduHint();
        if (TextUtils.isEmpty(baiduHint)) {
            updateLoadingState(!oldApps.isEmpty(), false);
            return null;
        }
        Connection conn = new Connection(baiduHint);
        conn.setUseGet(true);
        RequestParams params = new RequestParams(conn);
        addCommonParams(params);
        params.put("word", keyword);
        // rn is the page size and pn the offset in items, so page 2 requests items from offset 20.
        params.put("rn", String.valueOf(10));
        params.put("pn", String.valueOf(10 * page));
        SearchResultsHolder result = new SearchResultsHolder(this);
        if (conn.executeExternal() == NetworkError.OK) {
            ArrayList apps = MarketDataParser
                    .parseBaiduAppList(conn.getExternalResponse());
            if (apps != null && !apps.isEmpty()) {
                result.atEnd = true;
                oldApps.addAll(apps);
            }
        }
        if (MarketUtils.DEBUG) {
            Log.i("MarketCommonSearchFragment", "request getted finished");
        }
        result.results = oldApps;
        updateLoadingState(!oldApps.isEmpty(), false);
        return result;
    }

    private String fetchBaiduHint() {
        // Returns an empty string when the request fails, otherwise whatever parseBaiduSearchUrl
        // extracts from the response.
        Connection conn = new Connection("http://m.baidu.com/api");
        conn.setUseGet(true);
        RequestParams params = new RequestParams(conn);
        addCommonParams(params);
        params.put("index", "4");
        String result = "";
        if (conn.executeExternal() == NetworkError.OK) {
            result = MarketDataParser.parseBaiduSearchUrl(conn.getExternalResponse());
            return result;
        }
        return result;

    }

    private void addCommonParams(RequestParams params) {
        // Both Baidu requests carry these same from, token and type parameters.
        params.put("from", "YOUR_BAIDU_FROM_ID");
        params.put("token", "YOUR_BAIDU_TOKEN");
        params.put("type", "app");

    }

    /**
     * Set when a result query starts and cleared when its result is delivered.
     */
    boolean querying = false;

    protected void onHintsReady(CommonSearchItemList hints) {
        hintAdapter.setItems(hints.items);
    }

    protected void onSearchResults(SearchResultsHolder result) {
        querying = false;
        // Event type 3 puts Baidu results in the list and 2 puts market results there. The adapter
        // is swapped only when the other one is attached.
        if (getEventType() == 3) {
            if (!(searchList.getAdapter() instanceof BaiduAppAdapter)) {
                searchList.setAdapter(baiduAdapter);
                searchList.setRecyclerListener(baiduAdapter);
            }
            baiduAdapter.setItems(result.results);

        } else if (getEventType() == 2) {
            if ((searchList.getAdapter() instanceof BaiduAppAdapter)) {
                searchList.setAdapter(searchAdapter);
                searchList.setRecyclerListener(searchAdapter);
            }
            searchAdapter.setAppList(result.results);
        }
    }

    private String getRef() {
        // Assumes searchUrl begins with baseUrl. For example, baseUrl plus "search" yields
        // "search".
        return ApiUrls.searchUrl.substring(ApiUrls.baseUrl.length());
    }

    private void searchInBackground(String key) {
        // Runs SaveSearchHistoryTask on the background executor so the caller does not wait for
        // the write.
        BackgroundExecutor.execute(new SaveSearchHistoryTask(this, key));
    }

    final void startBaiduSearch(String keyword) {
        // Starts a new thread on each call.
        new SearchLogUploadThread(this, keyword).start();
    }

    /**
     * With results, the Baidu panel is hidden. Without results, it is shown with the abbreviated
     * keyword only when not loading and the event type is not 3; otherwise its visibility stays
     * unchanged.
     */
    final void updateNotFound(boolean hasResult, boolean loading) {
        if (hasResult) {
            baiduView.setVisibility(View.GONE);
        } else if ((this.getEventType() != 3) && (!loading)) {
            String key = MarketUtils.abbreviate(getKeyword()); 
            notFoundText.setText(MarketApp.getAppContext().getString(
                    R.string.search_not_found, key));
            baiduView.setVisibility(View.VISIBLE);
        }     
    }
    
    private void updateLoadingState(boolean hasResult, boolean loading) {
        runOnUiThread(new SearchResultRunnable(this, hasResult, loading));
    }
    
    private void showLoading() {
        runOnUiThread(new SearchResetRunnable(this));
    }

    @Override
    protected void onHintChanged(String text) {
        // Passing hasResult true hides the not-found panel. The hint list then shows only the
        // typed text until the queried hints arrive.
        updateNotFound(true, true);
        hintList.smoothScrollToPosition(0);
        hintAdapter.setItems(Lists.newArrayList(new String[] { text }));
    }

    /**
     * The scroll listener is given a runnable built with this fragment, which it runs as the list
     * scrolls.
     */
    private AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener(
            new SearchDelayRunnable(this));

    @Override
    protected void onLoadingStarted(String query, int page) {
        // A first-page load clears both adapters, so results of a previous query are not kept
        // under the new ones.
        if (page == 0) {
            baiduAdapter.onDataLoaded(null);
            searchAdapter.setAppList(null);
        }
    }
    
}
