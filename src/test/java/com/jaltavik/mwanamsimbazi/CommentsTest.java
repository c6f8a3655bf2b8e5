/*
 * Drives the comment flow end to end under Robolectric. Each test seeds the stub server through
 * Host, then walks the screens a reader would: the news list opens ReadActMain on story 2, its
 * comments button opens CommentActivity, and that screen's login button opens LoginActivity.
 * Robolectric only records started intents, so every next activity is built by hand from the
 * intent the previous one started, and the helpers must run in that order. Host.get writes and
 * reads the server directly, so a test can seed comments as another user and check what a post,
 * edit, delete or report left there. Stored account and user rows decide whether the login button
 * shows.
 */
package com.jaltavik.mwanamsimbazi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jaltavik.mwanamsimbazi.account.AccountDataSource;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import user.User;
import user.UserDataSource;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Before
    public void feed() throws Exception {
        // Runs before every test, so each one starts from these three articles and an empty
        // comment store.
        Host.start(Host.article("1", "Top", "Mpya", 5, 3), Host.article("2", "Second", "Kikosi", 90, 9),
                Host.article("3", "Third", "FT", 200, 4));
    }

    /** Opens story 2 from the news list, as a reader would. */
    private static ReadActMain readSecondStory() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list);
        // The feed loads in the background. Four rows means the header holding story 1, the ad
        // slot, and stories 2 and 3 are all in, so position 2 is story 2.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // Clicks the row as a user would; the list supplies the row id from its adapter.
        list.performItemClick(null, 2, list.getItemIdAtPosition(2));
        // The started intent is taken off the shadow and replayed into a freshly built
        // ReadActMain, which is how the reader gets the story list and index.
        Intent read = shadowOf(main).getNextStartedActivity();
        // Setup runs the reader through its lifecycle so its views are filled before the caller
        // reads them.
        return Robolectric.buildActivity(ReadActMain.class, read).setup().get();
    }

    /** Opens the comments of story 2 from its reader. */
    private static CommentActivity comments() throws Exception {
        // Every call builds a new reader and comments screen, so each reads the stores as they are
        // at that moment.
        ReadActMain reader = readSecondStory();
        reader.findViewById(R.id.read_comments).performClick();
        // The comments intent may not be started at once after the click. Peek leaves it queued,
        // so getNextStartedActivity on the next line still gets it.
        Host.waitFor(() -> shadowOf(reader).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(CommentActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        // Reads a TextView's text as a plain String so it can be compared with assertEquals.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Signs the user in through the login button and LoginActivity. */
    private static void signIn(String name) throws Exception {
        // A comments screen is built only to reach the login button. The sign-in ends up in
        // storage that later screens read, not in this activity.
        CommentActivity comments = comments();
        comments.findViewById(R.id.login_button).performClick();
        Intent login = shadowOf(comments).getNextStartedActivity();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) activity.findViewById(R.id.login_name)).setText(name);
        activity.findViewById(R.id.login_submit).performClick();
        // Waiting until LoginActivity is finishing lets the sign-in complete before the caller
        // builds its next screen.
        Host.waitFor(activity::isFinishing);
    }

    /** Long-presses comment k of the list and answers the options dialog. */
    private static AlertDialog longPress(CommentActivity activity, int k) {
        ListView list = activity.findViewById(R.id.list);
        // The listener is called directly with a null view. Row 0 of the list is not a comment, so
        // position k + 1 makes k count comments from zero.
        list.getOnItemLongClickListener().onItemLongClick(list, null, k + 1, k + 1);
        // The long-press opens its options dialog right away, so the latest dialog is the one just
        // shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(AlertDialog options, int which) {
        // which is the index in the options list: for one's own comment 0 is Edit and 1 is Delete,
        // and for another user's comment the single option 0 is Report.
        options.getListView().performItemClick(null, which, which);
    }

    private static JSONArray onServer(String topic) throws Exception {
        // Reads a topic's stored comments straight from the server as a JSON array, without going
        // through the app.
        return new JSONArray(Host.get("/msimbazi/json/simba_comments.php?topic=" + topic));
    }

    @Test
    public void theReaderShowsTheChosenStoryAndMovesToItsNeighbours() throws Exception {
        ReadActMain reader = readSecondStory();
        assertEquals("Second", text(reader, R.id.read_title));
        // This is content_en of story 2: with no stored language, the reader shows the English
        // fields.
        assertEquals("content 2", text(reader, R.id.read_content));
        // Two Nexts from story 2 end on Third, not on Top, so Next stops at the last story instead
        // of wrapping.
        reader.findViewById(R.id.read_next).performClick();
        reader.findViewById(R.id.read_next).performClick();
        assertEquals("Third", text(reader, R.id.read_title));
        for (int i = 0; i < 3; i++) {
            // Three Previouses from the third story end on the first, so Previous also stops at
            // the start.
            reader.findViewById(R.id.read_previous).performClick();
        }
        assertEquals("Top", text(reader, R.id.read_title));
        assertEquals("author 1", text(reader, R.id.read_author));
    }

    @Test
    public void commentsOpenUnderTheStoryWithTheCommentsOfThatStory() throws Exception {
        // One comment on topic 2 and one on topic 3. The list must show only the topic the screen
        // was opened for.
        Host.get("/msimbazi/json/simba_comment.php?topic=2&user=Asha&comment=Hongera%20Simba");
        Host.get("/msimbazi/json/simba_comment.php?topic=3&user=Asha&comment=Elsewhere");
        CommentActivity activity = comments();
        // The topic comes from the story the reader had open, here id 2.
        assertEquals("2", activity.topic);
        ListView list = activity.findViewById(R.id.list);
        // Two rows: the non-comment first row and the single topic 2 comment. The topic 3 comment
        // is left out.
        assertEquals(2, list.getAdapter().getCount());
        // The first row's text is story 2's English content with two dots after it.
        assertEquals("content 2..", text(activity, R.id.text));
        View row = list.getAdapter().getView(1, null, list);
        // The %20 in the seeded comment arrives as a space.
        assertEquals("Hongera Simba", ((TextView) row.findViewById(R.id.comment_text)).getText().toString());
    }

    @Test
    public void aUserSignsInByNameAndTheLoginButtonGoes() throws Exception {
        CommentActivity before = comments();
        // Nobody is stored yet, so the button shows.
        assertEquals(View.VISIBLE, before.findViewById(R.id.login_button).getVisibility());
        before.findViewById(R.id.login_button).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(before).getNextStartedActivity()).setup().get();

        // Submitting with no name shows a toast and stores nothing.
        login.findViewById(R.id.login_submit).performClick();
        assertEquals("Tafadhali andika jina lako", ShadowToast.getTextOfLatestToast());
        // No user row was written by the empty submit.
        assertTrue(new User(login).ReadUser().isEmpty());

        ((EditText) login.findViewById(R.id.login_name)).setText("Juma Kaseja");
        login.findViewById(R.id.login_submit).performClick();
        Host.waitFor(login::isFinishing);
        User reader = new User(login);
        List<User> users = reader.ReadUser();
        // ReadUser sets NAME on the User it is called on, to the last user it read.
        assertEquals("Juma Kaseja", reader.NAME);
        // The stored user is marked as signed in.
        assertEquals(user.Account.IN, users.get(0).getSTATUS());
        // The stored photo is the server base plus the name, with the space form-encoded as a
        // plus.
        assertEquals(Host.server.base() + "/photos/Juma+Kaseja", users.get(0).getPROFILEPHOTO());
        // A new comments screen reads the stored user and hides the button.
        assertEquals(View.GONE, comments().findViewById(R.id.login_button).getVisibility());
    }

    @Test
    public void aPostedCommentReachesTheServerWholeAndCanThenBeEdited() throws Exception {
        signIn("Juma");
        CommentActivity activity = comments();
        // With the box empty, Submit shows an alert and sends nothing; the server still has no
        // comment on topic 2.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("Tafadhali andika maoni yako", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, onServer("2").length());

        ((EditText) activity.findViewById(R.id.comment)).setText("Simba nguvu moja & tushinde");
        activity.findViewById(R.id.btn_submit).performClick();
        ListView list = activity.findViewById(R.id.list);
        // Two rows once the posted comment has been reloaded into the list.
        Host.waitFor(() -> list.getAdapter().getCount() == 2);
        // The ampersand survives the trip, so the comment was encoded before it went into the
        // request.
        assertEquals("Simba nguvu moja & tushinde", onServer("2").getJSONObject(0).getString("com"));
        // The comment is stored under the signed-in name.
        assertEquals("Juma", onServer("2").getJSONObject(0).getString("user"));
        // the new comment is the user's own, so it offers Edit and Delete
        choose(longPress(activity, 0), 0);
        // Edit puts the comment's text back into the input box.
        assertEquals("Simba nguvu moja & tushinde", text(activity, R.id.comment));
    }

    @Test
    public void editingOnesOwnCommentChangesItOnTheServerAndInTheList() throws Exception {
        signIn("Juma");
        // Seeded under the same name that is signed in, so the list treats it as the user's own
        // comment.
        Host.get("/msimbazi/json/simba_comment.php?topic=2&user=Juma&comment=Old");
        CommentActivity activity = comments();
        AlertDialog options = longPress(activity, 0);
        // One's own comment offers two options.
        assertEquals(2, options.getListView().getCount());
        choose(options, 0);
        assertEquals("Old", text(activity, R.id.comment));
        // While a comment is being edited, the submit button reads Edit.
        assertEquals("Edit", text(activity, R.id.btn_submit));
        ((EditText) activity.findViewById(R.id.comment)).setText("New text");
        activity.findViewById(R.id.btn_submit).performClick();
        // The box is cleared once the edit has gone through.
        Host.waitFor(() -> "".equals(text(activity, R.id.comment)));
        // The server now holds the new text, and no second comment was added.
        assertEquals("New text", onServer("2").getJSONObject(0).getString("com"));
        ListView list = activity.findViewById(R.id.list);
        // The list is reloaded after the edit and still holds one comment.
        Host.waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("New text", ((TextView) row.findViewById(R.id.comment_text)).getText().toString());
        // after the edit, the next comment is a new one
        assertEquals("Tuma", text(activity, R.id.btn_submit));
        ((EditText) activity.findViewById(R.id.comment)).setText("Another");
        // This send adds a comment instead of overwriting: the list grows to three rows and the
        // edited comment keeps its text.
        activity.findViewById(R.id.btn_submit).performClick();
        Host.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("New text", onServer("2").getJSONObject(0).getString("com"));
    }

    @Test
    public void deletingOnesOwnCommentRemovesItAndTheListFollows() throws Exception {
        signIn("Juma");
        // Three comments, all the user's own, so the list has four rows.
        Host.get("/msimbazi/json/simba_comment.php?topic=2&user=Juma&comment=First");
        Host.get("/msimbazi/json/simba_comment.php?topic=2&user=Juma&comment=Second");
        Host.get("/msimbazi/json/simba_comment.php?topic=2&user=Juma&comment=Third");
        CommentActivity activity = comments();
        ListView list = activity.findViewById(R.id.list);
        // Option 1 is Delete.
        choose(longPress(activity, 0), 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Three rows left: the first row and two comments.
        Host.waitFor(() -> list.getAdapter().getCount() == 3);
        // Second now comes first on the server, so First was the one removed.
        assertEquals("Second", onServer("2").getJSONObject(0).getString("com"));
        // after the first delete, the list's first comment is "Second": deleting it removes that one
        choose(longPress(activity, 0), 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second delete is aimed at the list as it stands after the reload.
        Host.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Third", onServer("2").getJSONObject(0).getString("com"));
    }

    @Test
    public void anotherUsersCommentCanOnlyBeReportedAndTheReportIsConfirmed() throws Exception {
        signIn("Juma");
        // Seeded as Asha, not the signed-in Juma. The server answers with the new comment, and its
        // id is used to count reports.
        String id = new JSONArray(Host.get("/msimbazi/json/simba_comment.php?topic=2&user=Asha&comment=Matusi"))
                .getJSONObject(0).getString("id");
        CommentActivity activity = comments();
        AlertDialog options = longPress(activity, 0);
        // Another user's comment offers a single option.
        assertEquals(1, options.getListView().getCount());
        // Option 0 is Report.
        choose(options, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The server has counted one report for that comment.
        Host.waitFor(() -> Host.server.reports(id) == 1);
        // The thank-you alert may show only after the report's answer is back, so it is waited for
        // too.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Tunashukuru kwa taarifa hii muhimu, tumeipokea na tunaifanyia kazi..",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theLoginButtonFollowsTheStoredAccountAndUser() throws Exception {
        // Each step writes a store, then builds a new comments screen that reads the stores
        // afresh.
        AccountDataSource accounts = new AccountDataSource(RuntimeEnvironment.getApplication());
        accounts.open();
        // An account row with status 0 alone leaves the button shown.
        accounts.addUser("Asha", "https://photos.example/asha", 0);
        accounts.close();
        assertEquals(View.VISIBLE, comments().findViewById(R.id.login_button).getVisibility());

        UserDataSource users = new UserDataSource(RuntimeEnvironment.getApplication());
        users.open();
        // A user row marked OUT still leaves it shown.
        users.insertUser("Asha", "https://photos.example/asha", user.Account.OUT);
        users.close();
        assertEquals(View.VISIBLE, comments().findViewById(R.id.login_button).getVisibility());

        accounts.open();
        // Once an account row with status 1 is added, the button goes.
        accounts.addUser("Asha", "https://photos.example/asha", 1);
        accounts.close();
        assertEquals(View.GONE, comments().findViewById(R.id.login_button).getVisibility());
    }
}
