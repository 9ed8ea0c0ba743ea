/*
 * Runs on a worker looper and answers requests from SearchController: the message code picks
 * queryHints, querySearch or queryResults, and the result goes back through the request's replyTo
 * Messenger under the same code. The reply carries the request's keyword and page, which UiHandler
 * compares with the controller's current keyword to drop stale answers.
 */
package com.xiaomi.market.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Handler that executes in worker thread.
 */
class WorkerHandler extends Handler {

    /**
     * The same codes mark both requests and their replies.
     */
    final static int MSG_QUERY_HINT = 1;
    final static int MSG_SEARCH_FOR_RESULT = 2;
    final static int MSG_LOAD_PREVIOUS_RESULTS = 3;

    final SearchController controller;

    public WorkerHandler(SearchController controller, Looper looper) {
        super(looper);

        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;

        SearchMessage sendBody = (SearchMessage) msg.obj;
        Messenger messenger = msg.replyTo;

        SearchMessage retBody = null;

        // An unknown code leaves retBody null, so no reply is sent.
        switch (what) {
            case MSG_QUERY_HINT:
                retBody = controller.queryHints(sendBody.keyword);
                break;
            case MSG_SEARCH_FOR_RESULT:
                retBody = controller.querySearch(sendBody.keyword, sendBody.page, sendBody.extra);
                break;
            case MSG_LOAD_PREVIOUS_RESULTS:
                retBody = controller.queryResults(sendBody.keyword, sendBody.page);
                break;
        }

        // A null result from a query method also sends nothing, so the UI never hears back for
        // that request.
        if (retBody != null) {
            // Keyword and page are set here, overwriting anything the query method put in them.
            retBody.keyword = sendBody.keyword;
            retBody.page = sendBody.page;

            Message reply = Message.obtain();
            reply.what = what;
            reply.obj = retBody;

            try {
                messenger.send(reply);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
