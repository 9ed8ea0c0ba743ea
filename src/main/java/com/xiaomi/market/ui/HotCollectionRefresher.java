/*
 * Runnable that, when the fragment's loader exists and is idle, advances it one page and forces a
 * load; otherwise it does nothing.
 */
package com.xiaomi.market.ui;

class HotCollectionRefresher implements Runnable {
    final HotCollectionFragment fragment;

    HotCollectionRefresher(HotCollectionFragment hotCollectionFragment) {
        this.fragment = hotCollectionFragment;
    }

    @Override
    public void run() {
        if (fragment.loader != null && !fragment.loader.isLoading()) {
            fragment.loader.advancePage();
            fragment.loader.forceLoad();
        }
    }
}
