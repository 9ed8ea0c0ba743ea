/*
 * Lists the comments for one app, which is named by the "appId" intent extra. It also shows the
 * app's rating and lets the user open a comment editor, with login and activation dialogs.
 * onCreate inflates the layout, binds the views, and then starts loader 0, an AppCommentsLoader.
 * That loader reports progress to the EmptyLoadingView. When loading finishes, the summary updates
 * the header and the adapter. A changed rating is also written back as a new interned AppInfo.
 * Scrolling to the end triggers more loading through LoadMoreScrollListener, and refresh reloads
 * loader 0.
 */
package com.xiaomi.market.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.data.LoadMoreScrollListener;
import com.xiaomi.market.loader.AppCommentsLoader;
import com.xiaomi.market.loader.BaseTaskLoader;
import com.xiaomi.market.loader.CommentSummary;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.widget.BaseActivity;
import com.xiaomi.xmsf.account.LoginResultListener;

public class AppCommentsActivity extends BaseActivity implements LoaderCallbacks<CommentSummary> {
    private AppInfo appInfo;

    private RatingBar ratingBar;
    private TextView mTextView;

    private View container;
    private Button editButton;
    private EmptyLoadingView loadingView;
    private ListView commentsList;
    private CommentsAdapter commentsAdapter;
    /**
     * The listener runs a CommentsReloadRunnable bound to this activity when the list is scrolled
     * near its end.
     */
    private AbsListView.OnScrollListener scrollListener
            = new LoadMoreScrollListener(new CommentsReloadRunnable(this));

    AppCommentsLoader commentLoader;
    final LoginResultListener accountListener = new CommentsAccountCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_comments);

        // initialize must run before initLoader, because onCreateLoader passes loadingView as the
        // loader's callback, and that view is only found in initialize.
        initialize();

        getSupportLoaderManager().initLoader(0, null, this);
    }

    /**
     * The "appId" extra is resolved with AppInfo.findById. The method returns false when
     * the extra is missing or not found, leaving appInfo null, and openEditComment and
     * onCreateLoader dereference appInfo.
     */
    @Override
    protected boolean parseIntent() {
        super.parseIntent();

        appInfo = null;
        Intent intent = getIntent();
        String appId = intent.getStringExtra("appId");
        if (!TextUtils.isEmpty(appId)) {
            appInfo = AppInfo.findById(appId);
            if (appInfo != null) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    public void initialize() {
        container = findViewById(R.id.container);
        // The header views are looked up inside the container rather than the whole window.
        editButton = (Button) container.findViewById(R.id.edit_button);
        editButton.setOnClickListener(new CommentsAccountClickListener(this));
        mTextView = (TextView) container.findViewById(R.id.display_text);
        ratingBar = (RatingBar) container.findViewById(R.id.ratingbar);

        loadingView = (EmptyLoadingView) findViewById(R.id.loading);
        loadingView.setNoFitnessText(getString(R.string.no_comment));
        loadingView.setSearchButtonVisible(false);
        loadingView.setLoadingCallback(this);

        commentsAdapter = new CommentsAdapter(this);
        commentsList = (ListView) findViewById(R.id.app_comments_list);
        commentsList.setAdapter(commentsAdapter);
        // With the loading view as the list's empty view, it shows in place of the list until
        // comments arrive. The no-comment text is used when none come back.
        commentsList.setEmptyView(loadingView);
        commentsList.setOnScrollListener(scrollListener);

        showAppInfo(appInfo);
    }

    final void openEditComment() {
        Intent intent = new Intent(this, EditCommentActivity.class);
        intent.putExtra("appId", appInfo.appId);
        startActivity(intent);
    }

    final void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.comment_upload_need_login)
                .setPositiveButton(R.string.comment_upload_login_ok, new CommentsLoginDialogListener(this))
                .setNegativeButton(R.string.comment_upload_login_cancel, null);
        Dialog dialog = builder.create();
        dialog.show();
    }

    final void showActivationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.comment_upload_account_need_activitied)
                .setPositiveButton(R.string.comment_upload_login_ok, new CommentsActivationDialogListener(this))
                .setNegativeButton(R.string.comment_upload_login_cancel, null);
        Dialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void refresh() {
        ((BaseTaskLoader) getSupportLoaderManager().getLoader(0)).reload();
    }

    private void showAppInfo(AppInfo appInfo) {
        if (appInfo != null) {
            setTitle(getString(R.string.app_comments_title, appInfo.displayName));

            ratingBar.setRating((float) appInfo.rating);
            // Before loading, the comment count argument is the fixed 0. onLoadFinished replaces
            // it with the real count.
            mTextView.setText(getString(R.string.comment_count, appInfo.ratingCount, 0, appInfo.versionName));
        }
    }

    @Override
    public Loader<CommentSummary> onCreateLoader(int id, Bundle args) {
        Loader loader = null;

        // Only id 0 is known. Any other id returns null.
        if (id == 0) {
            commentLoader = new AppCommentsLoader(this);
            commentLoader.setAppId(appInfo.appId);
            commentLoader.setCallback(loadingView);

            loader = commentLoader;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<CommentSummary> loader, CommentSummary summary) {
        mTextView.setText(getString(R.string.comment_count, summary.pointCount, summary.commentCount, appInfo.versionName));
        ratingBar.setRating((float) summary.score);

        // The rating is changed on a copy, which is then stored through AppInfo.intern. The
        // appInfo this activity holds is never changed in place.
        AppInfo copy = AppInfo.copy(appInfo);
        copy.rating = summary.score;
        copy.ratingCount = summary.pointCount;
        AppInfo.intern(copy);

        commentsAdapter.updateData(summary.comments);
    }

    @Override
    public void onLoaderReset(Loader<CommentSummary> loader) {
    }
}
