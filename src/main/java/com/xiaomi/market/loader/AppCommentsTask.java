/*
 * Fetches one page of an app's comments from the server and turns the JSON into a CommentSummary
 * with counts, score and comment list. A nonzero page in the loader sets append mode, so
 * mergeResult joins the new page onto the comments already held instead of replacing them. The
 * merge also sets the loader's hasMore flag, and it returns null when the merged result matches
 * the previous one. The untyped framework callbacks cast their argument and forward to the typed
 * methods, which add debug logging.
 */
package com.xiaomi.market.loader;

import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.market.data.Chainable;
import com.xiaomi.market.data.MarketDataParser;
import com.xiaomi.market.model.AppSummary;
import com.xiaomi.market.model.Connection;
import com.xiaomi.market.model.RequestParams;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.util.MarketUtils;

import java.util.ArrayList;

import org.json.JSONObject;

class AppCommentsTask extends NetworkLoader {
    final AppCommentsLoader commentsLoader;
    protected boolean appendMode;

    @Override
    protected Chainable mergeResult(Chainable previous, Chainable current) {
        return mergeResult((CommentSummary) previous, (CommentSummary) current);
    }

    @Override
    protected void onResultReady(Chainable result) {
        onResultReady((CommentSummary) result);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResultReady((CommentSummary) result);
    }

    public AppCommentsTask(AppCommentsLoader loader) {
        super(loader);
        commentsLoader = loader;
        // Page 0 is a fresh load; any later page appends to what earlier pages gave.
        if (commentsLoader.page == 0) {
            this.appendMode = false;
        } else {
            this.appendMode = true;
        }
    }

    @Override
    protected void onPreExecute() {
        if (MarketUtils.DEBUG) {
            Log.d("MarketAppCommentsLoader",
                    "query app comments from server : begin");
        }
        super.onPreExecute();
    }

    protected void onResultReady(CommentSummary result) {
        if (MarketUtils.DEBUG) {
            Log.d("MarketAppCommentsLoader",
                    "query app comments from server : finished");
        }
        super.onResultReady(result);
    }

    @Override
    protected Connection createConnection() {
        Connection conn = new Connection(ApiUrls.commentListUrl,
                commentsLoader.appId);
        conn.setNeedBaseParams(true);
        RequestParams requestParams = new RequestParams(conn);
        // The page number is sent as a decimal string, e.g. page 2 gives "2".
        requestParams.put("page", "" + commentsLoader.page);
        return conn;
    }

    @Override
    protected CommentSummary parseResponse(JSONObject root) {
        CommentSummary result = null;
        // A missing root and a comment list that fails to parse both set error code -2 and return
        // null.
        if (root == null) {
            Log.e("MarketAppCommentsLoader", "[CommentCount] JSON: root is null");
            setErrorCode(-2);
        } else {
            CommentSummary summary = new CommentSummary();
            // Absent keys give 0 for the counts and NaN for the score; a NaN score never equals
            // itself, so isSameResult then never reports a match.
            summary.commentCount = root.optInt("commentCount");
            summary.pointCount = root.optInt("pointCount");
            summary.score = root.optDouble("score");
            ArrayList<AppSummary> commentList = MarketDataParser.parseComments(root);
            if (commentList != null) {
                summary.comments = commentList;
                result = summary;
            } else {
                setErrorCode(-2);
            }
        }
        return result;
    }

    protected CommentSummary mergeResult(CommentSummary previous, CommentSummary current) {
        // hasMore is true only when this page brought at least one comment; an empty or null page
        // ends paging.
        commentsLoader.hasMore = current != null
                && current.comments != null && !current.comments.isEmpty();
        // Running out of pages after earlier comments were already held is marked with error code
        // -3.
        if (!commentsLoader.hasMore && previous != null
                && !previous.comments.isEmpty()) {
            setErrorCode(-3);
        }
        CommentSummary result = null;
        if (current != null) {
            if (this.appendMode) {
                result = concatResults(previous, current);
            } else {
                result = current;
            }
            // Returning null signals that the merged result equals the previous one.
            if (previous != null && isSameResult(previous, result)) {
                result = null;
            }
        }
        return result;
    }

    private CommentSummary concatResults(CommentSummary previous, CommentSummary current) {
        // Counts and score come from the newest page, and the list is the previous comments
        // followed by the new ones, e.g. 20 then 20 gives 40.
        CommentSummary result = new CommentSummary();
        result.commentCount = current.commentCount;
        result.pointCount = current.pointCount;
        result.score = current.score;
        result.comments = new ArrayList<AppSummary>();
        if (previous != null) {
            result.comments.addAll(previous.comments);
        }
        if (current != null) {
            result.comments.addAll(current.comments);
        }
        return result;
    }

    protected boolean isSameResult(CommentSummary previous,
                                   CommentSummary current) {
        boolean result = false;
        if (previous == null && current == null) {
            result = true;
        } else if (previous != null && current != null) {
            // Results match only with equal size, score and both counts, plus equal ids and file
            // sizes at each position; the first differing entry ends the check.
            if (previous.comments.size() == current.comments.size()) {
                if (previous.score == current.score
                        && previous.commentCount == current.commentCount
                        && previous.pointCount == current.pointCount) {
                    result = true;
                    for (int i = 0; i < previous.comments.size(); i++) {
                        AppSummary p = (AppSummary) previous.comments.get(i);
                        AppSummary c = (AppSummary) current.comments.get(i);
                        if (TextUtils.equals(p.mId, c.mId)
                                && p.fileSize == c.fileSize) {
                            result = true;
                        } else {
                            result = false;
                            return result;
                        }
                    }
                }
            }
        }
        return result;
    }
}
