/*
 * Result holder for an app's comments with their count, point count and score; copy makes a new
 * holder with the same numbers and the same comments list object.
 */
package com.xiaomi.market.loader;

import com.xiaomi.market.data.Chainable;

import java.util.ArrayList;

public final class CommentSummary implements Chainable {
    public int commentCount;
    public int pointCount;
    public double score;
    public ArrayList comments;

    @Override
    public Chainable copy() {
        CommentSummary that = new CommentSummary();
        that.comments = this.comments;
        that.commentCount = this.commentCount;
        that.pointCount = this.pointCount;
        that.score = this.score;
        return that;
    }
}
