/*
 * App-list result with a subject description; copy makes a new holder that shares the same app
 * list and description.
 */
package com.xiaomi.market.loader;

import com.xiaomi.market.data.Chainable;

public class RecommendSubjectResult extends AppListResult {
    public String description;

    @Override
    public Chainable copy() {
        RecommendSubjectResult that = new RecommendSubjectResult();
        that.appList = this.appList;
        that.description = this.description;
        return that;
    }
}
