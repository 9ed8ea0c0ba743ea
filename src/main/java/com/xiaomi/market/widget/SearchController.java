package com.xiaomi.market.widget;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.widget.SearchView;
import android.text.TextUtils;

/**
 * Controller to handle search suggestions, search query and search results.
 */
public abstract class SearchController extends com.actionbarsherlock.app.SherlockFragment {

    public SearchView searchView;

    // shared by all instances of SearchController
    private static Looper hintLooper = null;
    private static Looper searchLooper = null;

    private UiHandler uiHandler;
    private WorkerHandler hintHandler;
    private WorkerHandler searchHandler;

    // 0: none, 1: hint query, 2: keyword query, 3: shaked query
    private int eventType;
    String hintKeyword;
    String keyword;
    int page;
    // Set when the last reply brought results: loadNextPage then asks for the next page, and a
    // later page without results shows the already-at-bottom toast.
    boolean atEnd;

    private Thread uiThread;

    public SearchController() {
        // The lock on the WorkerHandler class lets concurrent constructors start only one hint
        // thread and one search thread, shared by every instance.
        synchronized (WorkerHandler.class) {
            // initialize looper for worker threads
            if (hintLooper == null) {
                HandlerThread thread = new HandlerThread("HintWorker");
                thread.start();
                hintLooper = thread.getLooper();
            }

            if (searchLooper == null) {
                HandlerThread thread = new HandlerThread("SearchWorker");
                thread.start();
                searchLooper = thread.getLooper();
            }
        }

        // initialize worker handlers
        hintHandler = new WorkerHandler(this, hintLooper);
        // Each instance has its own handlers, so removeMessages drops only this controller's
        // pending requests and never another controller's.
        searchHandler = new WorkerHandler(this, searchLooper);

        // initialize ui handler
        uiHandler = new UiHandler(this);

        // The constructing thread counts as the UI thread, and UiHandler binds to its looper, so
        // construct on a thread that has one.
        uiThread = Thread.currentThread();
    }

    public void setSearchView(SearchView searchView) {
        this.searchView = searchView;
    }

    /**
     * Ask controller to load next result page.
     */
    public void loadNextPage() {
        // The page advances only when the last reply set atEnd; otherwise the same page is
        // requested again.
        if (atEnd) {
            page++;
        }

        Message m = null;
        // Only search (2) and shaked (3) queries page; after a hint or reset nothing is started or
        // sent.
        if (eventType == 2) {
            m = searchHandler.obtainMessage(WorkerHandler.MSG_SEARCH_FOR_RESULT);
        } else if (eventType == 3) {
            m = searchHandler.obtainMessage(WorkerHandler.MSG_LOAD_PREVIOUS_RESULTS);
        } else {
            return;
        }

        onLoadingStarted(keyword, page);

        // Pending requests are dropped so only the newest is handled; replies already sent are
        // filtered by keyword in UiHandler.
        hintHandler.removeMessages(WorkerHandler.MSG_QUERY_HINT);
        searchHandler.removeMessages(WorkerHandler.MSG_SEARCH_FOR_RESULT);
        searchHandler.removeMessages(WorkerHandler.MSG_LOAD_PREVIOUS_RESULTS);

        SearchMessage body = new SearchMessage();
        body.keyword = keyword;
        body.page = page;
        m.obj = body;
        // Replies return through the UI handler, so result callbacks run on the constructing
        // thread.
        m.replyTo = new Messenger(uiHandler);
        searchHandler.sendMessage(m);
    }

    /**
     * Ask controller to search a keyword and load first result page.
     */
    public void search(String keyword, String extra, boolean isShakedQuery) {
        // Repeating the current query of the same kind is ignored; the same keyword with the other
        // kind starts over.
        if (isShakedQuery) {
            if (eventType == 3
                    && TextUtils.equals(this.keyword, keyword)) {
                return;
            }
        } else {
            if (eventType == 2
                    && TextUtils.equals(this.keyword, keyword)) {
                return;
            }
        }

        this.keyword = keyword;
        page = 0;
        atEnd = false;

        onLoadingStarted(this.keyword, page);

        hintHandler.removeMessages(WorkerHandler.MSG_QUERY_HINT);
        searchHandler.removeMessages(WorkerHandler.MSG_SEARCH_FOR_RESULT);
        searchHandler.removeMessages(WorkerHandler.MSG_LOAD_PREVIOUS_RESULTS);

        Message m = null;
        if (isShakedQuery) {
            eventType = 3;
            m = searchHandler.obtainMessage(WorkerHandler.MSG_LOAD_PREVIOUS_RESULTS);
        } else {
            eventType = 2;
            m = searchHandler.obtainMessage(WorkerHandler.MSG_SEARCH_FOR_RESULT);
        }

        SearchMessage body = new SearchMessage();
        body.keyword = this.keyword;
        body.page = page;
        // Only the first page carries extra; loadNextPage sends it as null.
        body.extra = extra;

        m.obj = body;
        m.replyTo = new Messenger(uiHandler);

        searchHandler.sendMessage(m);
    }

    /**
     * Ask controller to search hint keyword and load first hint page.
     */
    public void searchHint(String keyword) {
        // Hints share page and atEnd with search, so a new hint resets paging and stops
        // loadNextPage from sending.
        if (eventType == 1
                && TextUtils.equals(this.hintKeyword, keyword)) {
            return;
        }

        eventType = 1;
        hintKeyword = keyword;
        page = 0;
        atEnd = false;

        onHintChanged(hintKeyword);

        // Pending search requests are cancelled too, so a hint replaces any queued search.
        hintHandler.removeMessages(WorkerHandler.MSG_QUERY_HINT);
        searchHandler.removeMessages(WorkerHandler.MSG_SEARCH_FOR_RESULT);
        searchHandler.removeMessages(WorkerHandler.MSG_LOAD_PREVIOUS_RESULTS);

        Message m = hintHandler.obtainMessage(WorkerHandler.MSG_QUERY_HINT);

        SearchMessage body = new SearchMessage();
        body.keyword = hintKeyword;
        body.page = page;

        m.obj = body;
        m.replyTo = new Messenger(uiHandler);

        hintHandler.sendMessage(m);
    }

    /**
     * Returns to no query and drops queued requests; replies already posted to the UI thread are
     * not removed.
     */
    public void reset() {
        eventType = 0;
        hintKeyword = "";
        keyword = "";
        page = 0;
        atEnd = false;

        hintHandler.removeMessages(WorkerHandler.MSG_QUERY_HINT);
        searchHandler.removeMessages(WorkerHandler.MSG_SEARCH_FOR_RESULT);
        searchHandler.removeMessages(WorkerHandler.MSG_LOAD_PREVIOUS_RESULTS);
    }

    /**
     * Called from worker handler to get hint result.
     */
    protected abstract SearchMessage queryHints(String keyword);

    /**
     * Called from worker handler to get search result
     */
    protected abstract SearchMessage querySearch(String keyword, int page, String extra);

    /**
     * Called from worker handler to get shaked result.
     */
    protected abstract SearchMessage queryResults(String keyword, int page);

    /**
     * Called from ui handler when a hint result is retrieved.
     */
    protected abstract void onHintResult(SearchMessage body);

    /**
     * Called from ui handler when a search or shaked result is retrieved.
     */
    protected abstract void onSearchResult(SearchMessage body);

    /**
     * Called when a new hint keyword is set to this controller.
     */
    protected abstract void onHintChanged(String keyword);

    /**
     * Called when loading of a new result page is about to start.
     */
    protected abstract void onLoadingStarted(String keyword, int page);

    /**
     * Runs r at once on the constructing thread; from any other thread it is posted to that
     * thread's queue.
     */
    public final void runOnUiThread(Runnable r) {
        if (Thread.currentThread() != uiThread) {
            uiHandler.post(r);
        } else {
            r.run();
        }
    }

    public String getKeyword() {
        return keyword;
    }

    public int getEventType() {
        return eventType;
    }
}
