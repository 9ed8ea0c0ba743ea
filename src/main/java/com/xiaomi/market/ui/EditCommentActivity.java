/*
 * Lets the user rate and comment on one app, chosen by the "appId" intent extra. onCreate builds
 * the views and starts a background HandlerThread whose looper runs EditCommentHandler.
 * submitComment posts the comment and point to the comment API, dismisses any progress dialog,
 * shows a toast for the result and finishes on success. Message 1 goes to the handler from
 * onDestroy or from submitComment; the committing flag, which submitComment clears at its end,
 * decides which of them sends it.
 */
package com.xiaomi.market.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.forfun.ericxiang.R;
import com.xiaomi.market.MarketApp;
import com.xiaomi.market.data.MarketDataParser;
import com.xiaomi.market.model.AccountConnection;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.Connection;
import com.xiaomi.market.model.RequestParams;
import com.xiaomi.market.util.ApiUrls;
import com.xiaomi.market.widget.BaseActivity;

public class EditCommentActivity extends BaseActivity {
    private AppInfo appInfo;
    boolean committing;
    EditCommentHandler commentHandler;
    RatingBar ratingBar;
    ProgressDialog progressDialog;
    EditText commentEdit;
    HandlerThread mHandlerThread;
    private Button publishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_comment);
        initialize();
        setTitle(getString(R.string.edit_comment_title, this.appInfo.displayName));
        this.mHandlerThread = new HandlerThread("comment");
        this.mHandlerThread.start();
        // Handler messages run on the "comment" thread, not the main thread; commentHandler stays
        // null until this line.
        this.commentHandler = new EditCommentHandler(this, this.mHandlerThread.getLooper());
    }

    @Override
    protected void onDestroy() {
        // Message 1 is sent only when no submit is in progress (submitComment then sends it) and
        // the handler exists.
        if (!(this.committing || this.commentHandler == null)) {
            this.commentHandler.sendEmptyMessage(1);
        }
        super.onDestroy();
    }

    @Override
    protected boolean parseIntent() {
        super.parseIntent();
        this.appInfo = null;
        String appId = getIntent().getStringExtra("appId");
        if (!TextUtils.isEmpty(appId)) {
            AppInfo appInfo = AppInfo.findById(appId);
            this.appInfo = appInfo;
            if (appInfo != null) {
                return true;
            }
        }
        // False when the extra is empty or no app has that id.
        return false;
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    public void initialize() {
        this.ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        this.commentEdit = (EditText) findViewById(R.id.comment_edit);
        this.publishButton = (Button) findViewById(R.id.publish_button);
        this.publishButton.setOnClickListener(new CommentSubmitClickListener(this));
    }

    /**
     * Ignores the text: true only for a point of 1 or more.
     */
    final boolean isPositive(String comments, int point) {
        return point > 0;
    }

    void submitComment(String comments, byte point) {
        AccountConnection connection = new AccountConnection(ApiUrls.commentAppUrl, this.appInfo.appId);
        connection.setUseGet(false);
        RequestParams params = new RequestParams(connection);
        // An empty comment, or a point of 0 or less, is left out of the request; a point of 4 is
        // sent as "4".
        if (!TextUtils.isEmpty(comments)) {
            params.put("comment", comments);
        }
        if (point > 0) {
            params.put("point", "" + point);
        }
        Connection.NetworkError networkError = connection.requestJson();
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        // Any network error maps to 0 and so to the failure toast; with a response, -5 means
        // invalid data, -2 not logged in, 1 success, and anything else failure.
        switch (Connection.NetworkError.OK == networkError ? MarketDataParser.getResultCode(connection.getResponse()) : 0) {
            case -5:
                MarketApp.showToastResource(R.string.comment_upload_data_invalid, Toast.LENGTH_SHORT);
                break;
            case -2:
                MarketApp.showToastResource(R.string.comment_upload_not_logined, Toast.LENGTH_SHORT);
                break;
            case 1:
                MarketApp.showToastResource(R.string.comment_upload_success, Toast.LENGTH_SHORT);
                finish();
                if (this.commentHandler != null) {
                    Message msg = this.commentHandler.obtainMessage(1);
                    // On success message 1 is sent 10,000 ms (10 s) later.
                    this.commentHandler.sendMessageDelayed(msg, 10000);
                }
                break;
            default:
                MarketApp.showToastResource(R.string.comment_upload_failed, Toast.LENGTH_SHORT);
                break;
        }
        // Cleared for every outcome, so a later onDestroy sends message 1 itself.
        this.committing = false;
        // A screen destroyed during the submit skipped message 1 in onDestroy, so it is sent here.
        if (isDestroyed() && this.commentHandler != null) {
            this.commentHandler.sendEmptyMessage(1);
        }
    }
}
