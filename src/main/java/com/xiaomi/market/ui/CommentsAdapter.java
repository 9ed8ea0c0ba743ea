/*
 * A list adapter showing AppSummary comments in rows whose text can expand. createItemView
 * inflates a row, fills it once and attaches one shared expand listener built with this adapter.
 * bindItemView tags the row's text view with its comment and resets the expanded state from the
 * expandedComments list. That list, not the views, holds which comments are expanded, so the state
 * survives row recycling.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.forfun.ericxiang.R;
import com.xiaomi.market.model.AppSummary;
import com.xiaomi.market.widget.BaseAdapter;

import java.util.ArrayList;

public class CommentsAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    /**
     * Membership is tested with contains, so AppSummary's equals decides which rows count as
     * expanded.
     */
    ArrayList expandedComments = new ArrayList();
    private ExpandableTextViewListener expandListener = new ExpandableTextViewTagCollector(this);

    public CommentsAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Object data, ViewGroup parent) {
        return createItemView(context, (AppSummary) data, parent);
    }

    @Override
    public void bindView(View view, int position, Object data) {
        bindItemView(view, position, (AppSummary) data);
    }

    public View createItemView(Context context, AppSummary data,
            ViewGroup viewGroup) {
        AppCommentsItem appCommentsItem = (AppCommentsItem) mInflater.inflate(
                R.layout.app_comments_list_item,
                viewGroup, false);
        // The new row is filled here, and bindView fills it again through bindComment when the
        // list binds it.
        appCommentsItem.setComment(data);
        appCommentsItem.getContentText().setListener(expandListener);
        return appCommentsItem;
    }

    public void bindItemView(View view, int position, AppSummary data) {
        AppCommentsItem appCommentView = (AppCommentsItem) view;
        ExpandableTextView contentView = appCommentView.getContentText();
        // Because recycled views move between comments, the tag links the text view to the comment
        // it shows now.
        contentView.setTag(data);
        // Set on every bind so a recycled row does not keep the previous comment's expanded state.
        contentView.setExpanded(expandedComments.contains(data));
        appCommentView.bindComment(data);
    }
}
