/*
 * Submits a comment from the edit activity by reading its text and rating. Only if isPositive
 * accepts them does it show a progress dialog, post them as a Pair to the comment handler with
 * message code 0 and set committing; otherwise it shows an invalid-comment toast.
 */
package com.xiaomi.market.ui;

import android.app.ProgressDialog;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.forfun.ericxiang.R;
import com.xiaomi.market.MarketApp;

class CommentSubmitClickListener implements View.OnClickListener {
    final EditCommentActivity activity;

    CommentSubmitClickListener(EditCommentActivity editCommentActivity) {
        this.activity = editCommentActivity;
    }

    @Override
    public void onClick(View view) {
        String comment = this.activity.commentEdit.getText().toString();
        // The rating is cut to an int, so 3.5 stars becomes 3.
        int rating = (int) this.activity.ratingBar.getRating();
        if (this.activity.isPositive(comment, rating)) {
            Pair pair = new Pair(comment, Integer.valueOf(rating));
            this.activity.progressDialog = ProgressDialog.show(this.activity, "", this.activity.getString(R.string.comment_sending));
            this.activity.commentHandler.obtainMessage(0, pair).sendToTarget();
            this.activity.committing = true;
            return;
        }
        Toast.makeText(MarketApp.getAppContext(), R.string.comment_invalid, Toast.LENGTH_SHORT).show();
    }
}
