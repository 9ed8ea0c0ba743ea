/*
 * Loads the next search page only when the fragment is not already querying, so a second request
 * does not overlap a running one.
 */
package com.xiaomi.market.ui;

class SearchDelayRunnable implements Runnable {
    final CommonSearchFragment fragment;
    SearchDelayRunnable(CommonSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.querying)
            fragment.loadNextPage();
    }
}
