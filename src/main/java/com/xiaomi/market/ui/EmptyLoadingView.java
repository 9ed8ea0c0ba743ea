/*
 * A status view for a list that shows a spinner, a message, or a message with a retry or search
 * button as query callbacks arrive. An optional custom view is swapped with it: on a reset load
 * the custom view is shown instead of this one, and it is hidden again when results land.
 * Callbacks size the view with applyBackground, then set visibility, mostly through fadeIn and
 * fadeOut, which animate only real changes. showLoaded and showEmpty map list state onto these
 * callbacks, and message texts are read from resources once at construction.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.forfun.ericxiang.R;
import com.xiaomi.market.MarketApp;
import com.xiaomi.market.data.AppQueryListener;
import com.xiaomi.market.widget.Refreshable;

public class EmptyLoadingView extends LinearLayout implements AppQueryListener {
    private View customView;
    Context mContext;
    Refreshable loadingCallback;
    private ProgressBar mProgressBar;
    private TextView mTextView;
    private Button actionButton;
    private boolean showSearchButton;
    private BottomChecker bottomChecker;
    private String noNetworkText;
    private String noDataText;
    private String noFitnessText;
    private String refreshText;
    private String searchText;
    /**
     * Both listeners hold this view; retry and search clicks are handled there.
     */
    private OnClickListener searchClickListener = new EmptyViewSearchListener(this);
    private OnClickListener retryClickListener = new EmptyViewRetryListener(this);

    public EmptyLoadingView(Context context) {
        this(context, null);
    }

    public EmptyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Attaches the inflated layout to this view, so its children are found by the lookups
        // below.
        LayoutInflater.from(this.mContext).inflate(R.layout.empty_loading, this, true);
        this.mProgressBar = (ProgressBar) findViewById(R.id.progress);
        this.mTextView = (TextView) findViewById(R.id.text);
        this.actionButton = (Button) findViewById(R.id.action_button);
        this.noNetworkText = getResources().getString(R.string.no_network);
        this.noDataText = getResources().getString(R.string.no_data);
        this.noFitnessText = getResources().getString(R.string.no_fitness);
        this.refreshText = getResources().getString(R.string.button_refresh);
        this.searchText = getResources().getString(R.string.button_search);
        // The search button shows on a no-match result unless setSearchButtonVisible(false) is
        // called.
        this.showSearchButton = true;
    }

    public void setCustomView(View view) {
        this.customView = view;
    }

    /**
     * With a custom view set, size and background are left alone. While loading, the height wraps
     * content over a loading background; otherwise it fills the parent with none. Needs layout
     * params, so the view must already have a parent.
     */
    private void applyBackground(boolean loading) {
        if (this.customView == null) {
            if (loading) {
                getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                setBackgroundResource(R.drawable.loading_view_bg);
                return;
            }
            getLayoutParams().height = LayoutParams.MATCH_PARENT;
            setBackgroundDrawable(null);
        }
    }

    /**
     * With a custom view and reset true, the custom view fades in and this view fades out;
     * otherwise this view fades in with its spinner, at wrap height over the loading background
     * when reset is true, and any custom view fades out.
     */
    @Override
    public void onLoading(boolean reset) {
        applyBackground(reset);
        this.mProgressBar.setVisibility(View.VISIBLE);
        this.mTextView.setVisibility(View.GONE);
        this.actionButton.setVisibility(View.GONE);
        if (this.customView == null || !reset) {
            fadeIn(this);
            fadeOut(this.customView);
            return;
        }
        fadeIn(this.customView);
        fadeOut(this);
    }

    /**
     * Sets visibility directly, without fade animations. Partial: the custom view replaces this
     * view when one exists and reset is true, else the spinner shows. Complete: the custom view is
     * hidden, and this view hides on reset or shows its text without the spinner.
     */
    @Override
    public void onUserAppsUpdated(boolean reset, boolean partial) {
        applyBackground(reset);
        this.actionButton.setVisibility(View.GONE);
        if (partial) {
            if (this.customView == null || !reset) {
                setVisibility(View.VISIBLE);
                this.mProgressBar.setVisibility(View.VISIBLE);
                this.mTextView.setVisibility(View.GONE);
                return;
            }
            setVisibility(View.GONE);
            this.customView.setVisibility(View.VISIBLE);
            return;
        }
        if (this.customView != null) {
            this.customView.setVisibility(View.GONE);
        }
        if (reset) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        this.mProgressBar.setVisibility(View.GONE);
        this.mTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onQueryFinished(boolean loading, boolean partial, int resultCode) {
        // Passes loading as the reset flag, so layout and visibility come from
        // onSystemAppsUpdated; partial results stop here and leave the message and button as they
        // were.
        onSystemAppsUpdated(loading, partial);
        if (partial) {
            return;
        }
        // 0 means no matches; the search button appears only if enabled and not loading. -2 (no
        // data) and -1 (no network) toast while loading, else show a message with a retry button.
        // -3 toasts unless bottomChecker.checkBottom() returns true.
        switch (resultCode) {
            case 0:
                if (!loading) {
                    this.mTextView.setText(this.noFitnessText);
                    // The button text is set even when the button stays hidden.
                    this.actionButton.setText(this.searchText);
                    if (this.showSearchButton) {
                        this.actionButton.setVisibility(View.VISIBLE);
                        this.actionButton.setOnClickListener(this.searchClickListener);
                        return;
                    }
                    return;
                }
                return;
            case -2:
                if (loading) {
                    MarketApp.showToastMessage(this.noDataText, Toast.LENGTH_SHORT);
                    return;
                }
                this.mTextView.setText(this.noDataText);
                this.actionButton.setVisibility(View.VISIBLE);
                this.actionButton.setText(this.refreshText);
                this.actionButton.setOnClickListener(this.retryClickListener);
                return;
            case -1:
                if (loading) {
                    MarketApp.showToastMessage(this.noNetworkText, Toast.LENGTH_SHORT);
                    return;
                }
                this.mTextView.setText(this.noNetworkText);
                this.actionButton.setVisibility(View.VISIBLE);
                this.actionButton.setText(this.refreshText);
                this.actionButton.setOnClickListener(this.retryClickListener);
                return;
            case -3:
                // With no checker set, -3 always toasts.
                if (this.bottomChecker == null || !this.bottomChecker.checkBottom()) {
                    MarketApp.showToastResource(R.string.already_bottom, Toast.LENGTH_SHORT);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onSystemAppsUpdated(boolean reset, boolean partial) {
        if (partial) {
            return;
        }
        applyBackground(reset);
        fadeOut(this.customView);
        if (reset) {
            fadeOut(this);
            return;
        }
        fadeIn(this);
        this.mProgressBar.setVisibility(View.GONE);
        this.mTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Only a GONE view is animated in; a null view, or one that is INVISIBLE or already VISIBLE,
     * is left as it is.
     */
    private void fadeIn(View view) {
        if (view != null && view.getVisibility() == View.GONE) {
            view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.appear));
            view.setVisibility(View.VISIBLE);
        }
    }

    private void fadeOut(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            // The animation runs only when the view and all its ancestors are visible; the view is
            // set GONE either way.
            if (view.isShown()) {
                view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.disappear));
            }
            view.setVisibility(View.GONE);
        }
    }

    public void setSearchButtonVisible(boolean visible) {
        this.showSearchButton = visible;
    }

    /**
     * Also shows the new text at once, whatever state the view is in.
     */
    public void setNoFitnessText(String noFitnessText) {
        this.noFitnessText = noFitnessText;
        this.mTextView.setText(noFitnessText);
    }

    public void setLoadingCallback(Refreshable callback) {
        this.loadingCallback = callback;
    }

    public void setBottomChecker(BottomChecker checker) {
        this.bottomChecker = checker;
    }

    /**
     * The list has results: a spinner below them while more are loading, otherwise hidden.
     */
    public void showLoaded(boolean loading) {
        if (loading) {
            onLoading(true);
        } else {
            // Trace: onQueryFinished(true, false, 0) calls onSystemAppsUpdated(true, false), which
            // fades out the custom view and this one; case 0 then returns because loading is true.
            onQueryFinished(true, false, 0);
        }
    }

    /**
     * The list is empty: the spinner while loading, otherwise the no-match text.
     */
    public void showEmpty(boolean loading, boolean searchButtonVisible) {
        setSearchButtonVisible(searchButtonVisible);
        if (loading) {
            // onLoading(false) shows the spinner at full height, and a custom view, if any, fades
            // out.
            onLoading(false);
        } else {
            // Trace: onSystemAppsUpdated(false, false) fills the parent and fades this view in
            // with its text, then case 0 sets the no-match text and, if enabled, the search
            // button.
            onQueryFinished(false, false, 0);
        }
    }
}
