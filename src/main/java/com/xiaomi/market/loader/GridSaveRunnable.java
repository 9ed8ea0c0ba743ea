/*
 * Saves one part of an ExtendedAppList through RecommendationServerLoader.saveToDatabase: section
 * apps with 0 for a new user, banner apps with 1 otherwise.
 */
package com.xiaomi.market.loader;

class GridSaveRunnable implements Runnable {

    final RecommendationServerLoader loader;
    final ExtendedAppList result;

    GridSaveRunnable(RecommendationServerLoader loader,
            ExtendedAppList result) {
        this.loader = loader;
        this.result = result;
    }

    @Override
    public void run() {
        if (this.loader.newUser) {
            this.loader.saveToDatabase(this.result.sectionApps, 0);
        } else {
            this.loader.saveToDatabase(this.result.bannerApps, 1);
        }

    }
}
