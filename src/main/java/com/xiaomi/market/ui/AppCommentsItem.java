/*
 * One row of the comment list. findViews must run before bindComment, because bindComment writes
 * to views that only findViews assigns. setComment performs only that lookup. bindComment fills
 * the body, the rating, the name-and-date line and the version line from an AppSummary's fields.
 * The body text is cut to four lines with an ellipsis.
 */
package com.xiaomi.market.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.model.AppSummary;

import java.util.Calendar;

public class AppCommentsItem extends LinearLayout {
    private ExpandableTextView contentText;
    private RatingBar ratingBar;
    private TextView descriptionText;
    private TextView versionText;

    public AppCommentsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setComment(AppSummary comment) {
        findViews();
    }

    public void bindComment(AppSummary comment) {
        contentText.setText(comment.downloadUrl);
        ratingBar.setRating((float) comment.rating);
        Calendar calendar = Calendar.getInstance();
        // fileSize is read as a millisecond timestamp, and only its year, month and day are shown.
        calendar.setTimeInMillis(comment.fileSize);
        String nickname;
        if (TextUtils.isEmpty(comment.iconUrl)) {
            // With no iconUrl, the name falls back to the last five characters of versionName,
            // placed in a default-name template. Example: "abcdefgh" becomes "defgh". A null
            // versionName would throw here.
            nickname = comment.versionName;
            if (nickname.length() > 5) {
                nickname = nickname.substring(nickname.length() - 5);
            }
            nickname = getContext().getString(R.string.comment_name_default, nickname);
        } else {
            nickname = comment.iconUrl;
        }
        descriptionText.setText(getContext().getString(R.string.comment_description,
                nickname,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)));
        versionText.setText(getContext().getString(R.string.comment_version_name, comment.md5));
    }

    public void findViews() {
        contentText = (ExpandableTextView) findViewById(R.id.content);
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        contentText.setMaxLines(4);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        descriptionText = (TextView) findViewById(R.id.description);
        versionText = (TextView) findViewById(R.id.version);
    }

    public ExpandableTextView getContentText() {
        return contentText;
    }
}
