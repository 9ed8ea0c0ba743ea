/*
 * UI tests of the comment screens. Before each test a subject list is opened and waited on;
 * comments() then opens AppCommentsActivity for an app id and waits until its comment loader
 * stops. The tests read the listed comments and check that writing a comment asks for a login
 * until MarketLoginManager reports one. They also post a rated comment that then shows on the
 * list.
 */
package com.xiaomi.market.ui;

import static com.xiaomi.market.TestMarketApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.forfun.ericxiang.R;
import com.xiaomi.market.stub.MarketServer;
import com.xiaomi.xmsf.account.MarketLoginManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class CommentsTest extends ScreenTest {

    /** Notes (101), Calculator (103) and Flashlight (110) become known apps, as a list makes them. */
    @Before
    public void openSubjectList() throws Exception {
        RecommendGridListActivity subject = start(RecommendGridListActivity.class, new Intent().putExtra("subjectId", "205"));
        final RecommendGridListFragment list = (RecommendGridListFragment) subject.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waiting for all three rows makes sure the list load has finished before a test starts.
        waitFor(() -> list.adapter.getCount() == 3);
    }

    private static AppCommentsActivity comments(String appId) throws Exception {
        final AppCommentsActivity activity = start(AppCommentsActivity.class, new Intent().putExtra("appId", appId));
        // Returns only after the loader stops, so the title, summary and rows can be read right
        // away.
        waitFor(() -> !activity.commentLoader.isLoading());
        return activity;
    }

    @Test
    public void commentsAreListedAndWritingNeedsALogin() throws Exception {
        AppCommentsActivity activity = comments("101");
        assertEquals("Comments on Notes", activity.getTitle().toString());
        // The summary combines the rating count, the comment count and the version given for app
        // 101.
        assertEquals("Rated by 2 users, 2 comments (version 1.0)", ((TextView) activity.findViewById(R.id.display_text)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.app_comments_list);
        assertEquals(Arrays.asList("Needs sync.", "Simple and quick."), rows(list));
        assertTrue(texts(row(list, 0)).contains("User 10002 on 2012-11-4"));

        activity.findViewById(R.id.edit_button).performClick();
        assertEquals(activity.getString(R.string.comment_upload_need_login),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Without a login, the dialog is shown and no activity is started, so next returns null.
        assertNull(next(activity));

        MarketLoginManager.getInstance().onLoginSuccess("10009", "token", "c2VjdXJpdHlzZWN1cml0eQ==");
        activity.findViewById(R.id.edit_button).performClick();
        // After onLoginSuccess, the same button opens EditCommentActivity.
        assertEquals(EditCommentActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void appWithoutCommentsSaysSo() throws Exception {
        AppCommentsActivity activity = comments("103");
        // App 103 has no comments, so the loading view carries the empty message instead of a
        // list.
        assertEquals(Arrays.asList("No comments yet"), texts(activity.findViewById(R.id.loading)));
    }

    @Test
    public void ratingIsRequiredThenTheCommentIsPosted() throws Exception {
        // The account is registered on the server as well as logged in locally, so the post can be
        // accepted.
        MarketServer.addAccount("10009", "token", "c2VjdXJpdHlzZWN1cml0eQ==");
        MarketLoginManager.getInstance().onLoginSuccess("10009", "token", "c2VjdXJpdHlzZWN1cml0eQ==");
        final EditCommentActivity edit = start(EditCommentActivity.class, new Intent().putExtra("appId", "110"));
        assertEquals("Rate Flashlight", edit.getTitle().toString());
        ((EditText) edit.findViewById(R.id.comment_edit)).setText("Bright enough.");
        edit.findViewById(R.id.publish_button).performClick();
        // Publishing with text but no rating is refused with the comment_invalid toast.
        assertEquals(edit.getString(R.string.comment_invalid), ShadowToast.getTextOfLatestToast());

        ((RatingBar) edit.findViewById(R.id.ratingbar)).setRating(4);
        edit.findViewById(R.id.publish_button).performClick();
        // With a rating of 4 the post goes through: the screen finishes, the success toast shows,
        // and a new comment screen for 110 lists exactly the new text.
        waitFor(() -> edit.isFinishing());
        assertEquals(edit.getString(R.string.comment_upload_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Bright enough."), rows((ListView) comments("110").findViewById(R.id.app_comments_list)));
    }
}
