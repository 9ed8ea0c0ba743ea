/*
 * Receives worker replies on the looper of the thread that built it and hands them to the
 * SearchController, dropping any reply whose keyword no longer matches the controller's current
 * hint or search keyword.
 */
package com.xiaomi.market.widget;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.forfun.ericxiang.R;

/**
 * Handler that executes in UI thread.
 */
class UiHandler extends Handler {

    final SearchController controller;

    UiHandler(SearchController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        SearchMessage retBody = (SearchMessage) msg.obj;

        switch (what) {
            case WorkerHandler.MSG_QUERY_HINT:
                // Replies for an older hint keyword are ignored.
                if (TextUtils.equals(controller.hintKeyword, retBody.keyword)) {
                    controller.onHintResult(retBody);
                }
                break;

            case WorkerHandler.MSG_SEARCH_FOR_RESULT:
            case WorkerHandler.MSG_LOAD_PREVIOUS_RESULTS:
                if (TextUtils.equals(controller.keyword, retBody.keyword)) {
                    controller.onSearchResult(retBody);
                    // Storing atEnd decides whether loadNextPage advances the page; a reply for
                    // page 2 with atEnd false shows the bottom toast, while a page 0 reply never
                    // does.
                    controller.atEnd = retBody.atEnd;
                    if (!controller.atEnd
                            && (controller.page != 0)) {
                        Toast.makeText(controller.getActivity(),
                                controller.getString(R.string.already_bottom),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            default:
                break;
        }
    }
}
