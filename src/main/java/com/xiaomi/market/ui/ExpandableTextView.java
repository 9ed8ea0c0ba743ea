/*
 * Vertical layout that pairs a text view with an expand button and shows the button only when the
 * text needs more lines than the set maximum. onMeasure measures the text at unlimited height.
 * When that size changes, it lays the text out again with a StaticLayout at the measured width to
 * count lines. setText repeats the check once a measure pass has happened. setExpanded lifts or
 * restores the line cap. Both children are found by id in onFinishInflate, so the view must come
 * from a layout that contains them.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.forfun.ericxiang.R;

public class ExpandableTextView extends LinearLayout {

    private String text;
    private TextView mTextView;
    TextView expandButton;
    ExpandableTextViewListener listener;
    private boolean measured;
    private boolean expanded;
    /**
     * Both sizes start at -1, so the first measure always counts as a change, and exceedsMaxLines
     * refuses to run until a real width is recorded.
     */
    private int lastMeasuredWidth = -1;
    private int lastMeasuredHeight = -1;
    /**
     * -1 means no cap is set, and exceedsMaxLines then returns false. The button stays hidden
     * until setMaxLines gets zero or more.
     */
    private int maxLines = -1;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initialize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measured = true;
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) mTextView.getLayoutParams();
        int childWidth = getChildMeasureSpec(widthMeasureSpec,
                getPaddingLeft() + getPaddingRight(), layoutParams.width);
        // Measure the text without a height limit to learn its natural size.
        int childHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChild(mTextView, childWidth, childHeight);
        // The button is recomputed only when the measured width or height differs from the last
        // recorded values, so repeated passes skip rebuilding the layout.
        if (mTextView != null
                && (lastMeasuredWidth != mTextView.getMeasuredWidth() ||
                lastMeasuredHeight != mTextView.getMeasuredHeight())) {
            lastMeasuredWidth = mTextView.getMeasuredWidth();
            lastMeasuredHeight = mTextView.getMeasuredHeight();
            updateExpandButton();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setText(String text) {
        this.text = text;
        mTextView.setText(text);
        // Before the first measure pass there is no width to lay the text out at, so the check
        // waits for onMeasure.
        if (measured) {
            updateExpandButton();
        }
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        mTextView.setMaxLines(this.maxLines);
    }

    public void setEllipsize(TextUtils.TruncateAt where) {
        mTextView.setEllipsize(where);
    }

    private void initialize() {
        setOrientation(LinearLayout.VERTICAL);
        mTextView = (TextView) findViewById(R.id.expandable_textview);
        expandButton = (TextView) findViewById(R.id.expand_button);
        expandButton.setOnClickListener(new ExpandClickListener(this));
    }

    private void updateExpandButton() {
        if (exceedsMaxLines()) {
            expandButton.setVisibility(View.VISIBLE);
        } else {
            expandButton.setVisibility(View.GONE);
        }
    }

    private boolean exceedsMaxLines() {
        boolean shouldExpand = false;
        if (!expanded && text != null && mTextView != null && maxLines >= 0 && lastMeasuredWidth >= 0
                && lastMeasuredHeight >= 0) {
            TextPaint textPaint = mTextView.getPaint();
            // The text is laid out at the measured width minus the text view's horizontal padding.
            // For example, 5 resulting lines with maxLines 3 gives 5 > 3, so the button becomes
            // visible; with 3 lines it stays gone.
            StaticLayout layout = new StaticLayout(text, textPaint,
                    lastMeasuredWidth - mTextView.getPaddingLeft() - mTextView.getPaddingRight(),
                    Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
            if (layout.getLineCount() > maxLines) {
                shouldExpand = true;
            }
        }
        return shouldExpand;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Expanding raises the cap to Integer.MAX_VALUE and collapsing restores the stored
        // maxLines. While expanded, exceedsMaxLines returns false, so any later check hides the
        // button.
        mTextView.setMaxLines(this.expanded ? Integer.MAX_VALUE : this.maxLines);
    }

    public void setListener(ExpandableTextViewListener listener) {
        this.listener = listener;
    }
}
