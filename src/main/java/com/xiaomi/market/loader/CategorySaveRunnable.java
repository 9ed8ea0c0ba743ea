/*
 * Lets CategoryLoaderTask.saveCategories run through BackgroundExecutor, apart from the call that
 * scheduled it.
 */
package com.xiaomi.market.loader;

class CategorySaveRunnable implements Runnable {

    final CategoryLoaderTask loader;
    final CategoryResult result;

    CategorySaveRunnable(CategoryLoaderTask loader, CategoryResult result) {
        this.loader = loader;
        this.result = result;
    }

    public void run() {
        this.loader.saveCategories(this.result);
    }
}
