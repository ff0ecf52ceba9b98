/*
 * Robolectric tests for NotificationActivity and the screens it opens (comments, replies and both
 * image viewers), run against the shared stub server. Every test takes a fresh suffix from a
 * static counter, so user and group names never collide with those of earlier tests on the same
 * server. A test builds server state through uploads and posts as one user, opens the list as
 * another through open and waits for the adapter's row count. It then builds rows with the
 * adapter's getView to click their buttons. Results between activities are handed back by hand
 * with receiveResult.
 */
package com.torlazo.zenbelor.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.TestServer;
import com.torlazo.zenbelor.adapter.CommentAdapter;
import com.torlazo.zenbelor.adapter.NotificationAdapter;
import com.torlazo.zenbelor.network.response.CommentData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;
import unnamed.BackPressHandler;
import unnamed.ReadNewsTracker;
import unnamed.SelectedPeopleManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications, comments, replies and the image viewers (issue 9's jobs) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /**
     * Counts tests across this class's runs; pre-incremented, so the first suffix is "n1".
     */
    private static int run;
    private StubServer server;
    private Application app;
    private String suffix;
    /**
     * Intent that openComments started for result; needed later to deliver CommentActivity's
     * result back to the list.
     */
    private Intent commentIntent;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        BackPressHandler.setTutorialsDisabled(app, true);
        // Called before every test, so each test gets its own suffix.
        suffix = "n" + ++run;
    }

    private TestServer.Session user(String name) throws Exception {
        // Every name gets the test's suffix, e.g. "alice" becomes "alicen3" in the third test.
        return TestServer.signUp(name + suffix);
    }

    private String id(TestServer.Session session) {
        // Looks the session's suffixed name up on the server to get its user id.
        return server.user(session.name).id;
    }

    /** Opens the list signed in as me, news of other tests read, and waits until it holds rows rows. */
    private NotificationActivity open(TestServer.Session me, int rows) throws Exception {
        me.storeIn(app);
        // The pattern captures the digit id of each news item, an "id" field directly followed by
        // "title", and every match is marked read before the list opens.
        Matcher news = Pattern.compile("\"id\":\"(\\d+)\",\"title\"").matcher(me.post("http://photos.example/app/get_news"));
        while (news.find()) {
            ReadNewsTracker.markAsRead(news.group(1));
        }
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // Waits for both the expected row count and the end of the refresh indicator, so no later
        // load changes the rows.
        TestServer.idleUntil(() -> adapter(activity).getCount() == rows && !activity.swipe.isRefreshing());
        return activity;
    }

    private static NotificationAdapter adapter(NotificationActivity activity) {
        return (NotificationAdapter) activity.lv.getAdapter();
    }

    private static View row(NotificationActivity activity, int position) {
        // Passing no view to recycle makes the adapter build a row from its current data, with its
        // click handlers attached.
        return adapter(activity).getView(position, null, activity.lv);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String firstNotificationId(TestServer.Session session) throws Exception {
        // Captures the id that directly precedes a "type" field, the first notification in that
        // user's list; the assertion fails if there is none.
        Matcher m = Pattern.compile("\"id\":\"(\\d+)\",\"type\"")
                .matcher(session.post("http://photos.example/v2/get_new_notification2"));
        assertTrue(m.find());
        return m.group(1);
    }

    /** Opens the comments of the first row from its comment button, as the list does. */
    private CommentActivity openComments(NotificationActivity list) {
        // The right-hand share text of row 0 is its comment button.
        row(list, 0).findViewById(R.id.notificationShareTvRight).performClick();
        commentIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(CommentActivity.class.getName(), commentIntent.getComponent().getClassName());
        return Robolectric.buildActivity(CommentActivity.class, commentIntent).setup().get();
    }

    private static int count(ListView lv) {
        // A list with no adapter yet counts as empty, so polling can start before comments load.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    @Test
    public void sharedPhotosShowInTheListAndOpenFullScreen() throws Exception {
        TestServer.Session alice = user("alice"), bob = user("bob");
        bob.upload("user_ids", id(alice));
        NotificationActivity list = open(alice, 1);
        View row = row(list, 0);
        // The row's top text names the sender.
        assertTrue(text(row, R.id.notificationShareTvTop).contains(bob.name));

        row.findViewById(R.id.iv_right).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(SingleImageActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").contains("/photos/"));
        // Only checks that the single-image viewer starts with that intent without throwing.
        Robolectric.buildActivity(SingleImageActivity.class, intent).setup();
    }

    @Test
    public void severalPhotosOpenInTheSwipeViewerAtTheTappedOne() throws Exception {
        TestServer.Session alice = user("alice"), bob = user("bob");
        // grouping_upload 1 on both uploads puts the two photos in one notification row, shown as
        // a two-cell grid.
        bob.upload("user_ids", id(alice), "grouping_upload", "1");
        bob.upload("user_ids", id(alice), "grouping_upload", "1");
        NotificationActivity list = open(alice, 1);
        GridView grid = row(list, 0).findViewById(R.id.gv);
        assertEquals(2, grid.getAdapter().getCount());

        grid.getAdapter().getView(1, null, grid).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(2, intent.getStringArrayListExtra("urls").size());
        SwipeImagesActivity viewer = Robolectric.buildActivity(SwipeImagesActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // Tapping grid cell 1 opens the swipe viewer on page 1 of 2.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void openingTheListResetsTheNewCount() throws Exception {
        TestServer.Session alice = user("alice"), bob = user("bob");
        bob.upload("user_ids", id(alice));
        // One unseen notification before opening; the polled condition then waits for the server
        // count to reach 0.
        assertTrue(alice.post("http://photos.example/app/get_new_notification_count").contains("\"count\":1"));
        open(alice, 1);
        TestServer.idleUntil(() -> {
            try {
                return alice.post("http://photos.example/app/get_new_notification_count").contains("\"count\":0");
            } catch (Exception e) {
                // The server call can throw, so failures inside the condition are rethrown as an
                // AssertionError.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void commentPushOpensThatNotificationsComments() throws Exception {
        TestServer.Session alice = user("alice");
        alice.storeIn(app);
        // A push-style intent with the comment action and id "42"; no such notification exists on
        // the server, and the list simply forwards the id.
        Intent push = new Intent(app, NotificationActivity.class).setAction("notificationsComment")
                .putExtra("notificationId", "42");
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class, push).setup().get();
        Intent comments = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        // The id reaches CommentActivity under the "id" extra.
        assertEquals("42", comments.getStringExtra("id"));
    }

    @Test
    public void searchFindsTheSendersNotification() throws Exception {
        TestServer.Session alice = user("alice"), bob = user("bob"), carol = user("carol");
        bob.upload("user_ids", id(alice));
        carol.upload("user_ids", id(alice));
        NotificationActivity list = open(alice, 2);
        // Searching for the third user's name narrows two rows to that user's one.
        list.etSearch.setText(carol.name);
        list.ivSearch.performClick();
        TestServer.idleUntil(() -> adapter(list).getCount() == 1 && !list.swipe.isRefreshing());
        assertTrue(text(row(list, 0), R.id.notificationShareTvTop).contains(carol.name));

        list.ivClear.performClick();
        // Clearing the search brings both rows back.
        TestServer.idleUntil(() -> adapter(list).getCount() == 2);
    }

    @Test
    public void postedCommentAppearsAndIsCountedInTheRow() throws Exception {
        TestServer.Session alice = user("alice"), bob = user("bob");
        bob.upload("user_ids", id(alice));
        // The sender comments first, using the notification id from the sender's own list.
        bob.post("http://photos.example/app/add_comment", "notif_id", firstNotificationId(bob), "comment", "First");
        NotificationActivity list = open(alice, 1);
        CommentActivity comments = openComments(list);
        TestServer.idleUntil(() -> count(comments.lv) == 1);
        comments.etComment.setText("Nice one");
        comments.ivComment.performClick();
        TestServer.idleUntil(() -> count(comments.lv) == 2);
        // A successful post empties the input field.
        assertEquals("", comments.etComment.getText().toString());

        // Finishing and passing the comment screen's result to the list refreshes the row's
        // comment count and latest comment.
        comments.finish();
        shadowOf(list).receiveResult(commentIntent,
                shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        TestServer.idleUntil(() -> text(row(list, 0), R.id.notificationShareTvRight).contains("(2)"));
        assertEquals("Nice one", text(row(list, 0), R.id.tvCommentMiddle));
        CommentActivity reloaded = openComments(list);
        TestServer.idleUntil(() -> count(reloaded.lv) == 2);
        // Position 1 holds the newest comment both in the open screen and after reloading from the
        // server, so comments are listed oldest first.
        assertEquals("Nice one", ((CommentData) comments.lv.getItemAtPosition(1)).getComment());
        assertEquals("Nice one", ((CommentData) reloaded.lv.getItemAtPosition(1)).getComment());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        TestServer.Session alice = user("alice"), bob = user("bob");
        // 21 notifications against a first page of 20.
        for (int i = 0; i < 21; i++) {
            bob.upload("user_ids", id(alice));
        }
        NotificationActivity list = open(alice, 20);
        // Selecting the last loaded row, index 19, loads the next page up to 21 rows.
        list.lv.setSelection(19);
        TestServer.idleUntil(() -> adapter(list).getCount() == 21);
    }

    @Test
    public void refusedCommentToastsAndKeepsTheText() throws Exception {
        TestServer.Session alice = user("alice"), bob = user("bob");
        bob.upload("user_ids", id(alice));
        CommentActivity comments = openComments(open(alice, 1));
        // Whitespace-only text is refused: the button re-enables, a failure toast shows and the
        // text stays.
        comments.etComment.setText("   ");
        comments.ivComment.performClick();
        TestServer.idleUntil(() -> comments.ivComment.isEnabled());
        assertEquals(app.getString(R.string.post_comment_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("   ", comments.etComment.getText().toString());
    }

    @Test
    public void replyIsPostedUnderTheComment() throws Exception {
        TestServer.Session alice = user("alice"), bob = user("bob");
        bob.upload("user_ids", id(alice));
        bob.post("http://photos.example/app/add_comment", "notif_id", firstNotificationId(bob), "comment", "Look");
        NotificationActivity list = open(alice, 1);
        CommentActivity comments = openComments(list);
        TestServer.idleUntil(() -> count(comments.lv) == 1);

        comments.lv.getAdapter().getView(0, null, comments.lv).findViewById(R.id.tv_reply).performClick();
        Intent intent = shadowOf(comments).getNextStartedActivityForResult().intent;
        assertEquals(ReplyActivity.class.getName(), intent.getComponent().getClassName());
        // Opening replies from a comment asks for the keyboard to open.
        assertTrue(intent.getBooleanExtra("openKeyboard", false));
        ReplyActivity replies = Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();
        replies.etComment.setText("Seen it");
        replies.ivComment.performClick();
        TestServer.idleUntil(() -> count(replies.lv) == 1);

        List<CommentData> thread = ((CommentAdapter) replies.lv.getAdapter()).getComments();
        assertEquals("Seen it", thread.get(0).getComment());
        // The server's comment list now reports one reply on the comment.
        assertTrue(bob.post("http://photos.example/app/load_comments", "notif_id", firstNotificationId(bob))
                .contains("\"reply_count\":1"));
    }

    @Test
    public void deletedCommentLeavesTheListAndTheServer() throws Exception {
        TestServer.Session alice = user("alice"), bob = user("bob");
        bob.upload("user_ids", id(alice));
        // The list's own user writes this comment and then deletes it from their view.
        alice.post("http://photos.example/app/add_comment", "notif_id", firstNotificationId(bob), "comment", "Oops");
        NotificationActivity list = open(alice, 1);
        CommentActivity comments = openComments(list);
        TestServer.idleUntil(() -> count(comments.lv) == 1);

        comments.lv.getAdapter().getView(0, null, comments.lv).findViewById(R.id.tv_delete).performClick();
        // Confirms deletion through the positive button of the latest popup window.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.positive).performClick();
        TestServer.idleUntil(() -> count(comments.lv) == 0);
        assertTrue(bob.post("http://photos.example/app/load_comments", "notif_id", firstNotificationId(bob))
                .contains("\"comment_list\":[]"));
    }

    @Test
    public void resharedPhotosReachTheSelectedPeople() throws Exception {
        TestServer.Session alice = user("alice"), bob = user("bob"), carol = user("carol");
        bob.upload("user_ids", id(alice));
        NotificationActivity list = open(alice, 1);
        // The third user is added to the selected people before resharing, so the reshare goes to
        // them.
        SelectedPeopleManager.addPerson(TestServer.person(carol.name));
        row(list, 0).findViewById(R.id.notificationShareTvLeft).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(() -> app.getString(R.string.reshare_success).equals(ShadowToast.getTextOfLatestToast()));
        // The third user's notifications now name the resharing user.
        assertTrue(carol.post("http://photos.example/v2/get_new_notification2").contains("\"name\":\"" + alice.name));
    }

    @Test
    public void rejectedPhotoRequestShowsAsDeclined() throws Exception {
        TestServer.Session alice = user("alice"), bob = user("bob");
        bob.post("http://app.example/app/request_photo", "target_id", id(alice), "comment", "the cat");
        NotificationActivity list = open(alice, 1);
        View reject = row(list, 0).findViewById(R.id.requestPhotoTvReject);
        // A pending photo request offers a reject button.
        assertEquals(View.VISIBLE, reject.getVisibility());
        reject.performClick();
        TestServer.idleUntil(() -> row(list, 0).findViewById(R.id.requestPhotoTvReject).getVisibility() == View.GONE);
        // After rejecting, the button hides and the top text reads the deny message built from
        // "you" and the requester's name.
        assertEquals(app.getString(R.string.notification_deny, app.getString(R.string.you), bob.name),
                text(row(list, 0), R.id.requestPhotoTvTop));
    }

    @Test
    public void acceptingAnInvitationFromTheListJoinsTheGroup() throws Exception {
        TestServer.Session alice = user("alice"), bob = user("bob");
        // An empty password here, unlike the group in MainActivityTest.
        bob.post("http://photos.example/app/create_group", "name", "Trip" + suffix, "password", "");
        StubServer.Group trip = TestServer.group("Trip" + suffix);
        bob.post("http://app.example/app/notify_group_invite", "user_ids", id(alice), "group_id", trip.id);
        NotificationActivity list = open(alice, 1);
        row(list, 0).findViewById(R.id.inviteGroupTvAccept).performClick();
        TestServer.idleUntil(() -> trip.members.contains(id(alice)));
        TestServer.idleUntil(() -> app.getString(R.string.success_join).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tutorialStepsShowOneAtATimeEachOnceAndInOrder() throws Exception {
        BackPressHandler.setTutorialsDisabled(app, false);
        // Clears any showing-tutorial flag left by an earlier test; no activity is passed.
        BackPressHandler.setTutorialShowing(null, false);
        TestServer.Session alice = user("alice"), bob = user("bob");
        bob.upload("user_ids", id(alice));
        bob.post("http://app.example/app/request_photo", "target_id", id(alice), "comment", "the cat");
        // One shared photo and one photo request give rows of both kinds, so steps for both are
        // reached.
        NotificationActivity list = open(alice, 2);
        ViewGroup content = list.findViewById(android.R.id.content);
        List<String> seen = new ArrayList<>();
        // The content holds the list's root plus at most one overlay; asserting exactly two
        // children proves the steps show one at a time.
        while (content.getChildCount() > 1) {
            assertEquals(2, content.getChildCount());
            ViewGroup step = content.findViewById(R.id.rl_container);
            seen.add(((TextView) step.getChildAt(0)).getText().toString());
            View next = step.findViewById(R.id.txt_next);
            (next != null ? next : step.findViewById(R.id.txt_next_finish)).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The six step texts must appear in this order, each once.
        assertEquals(Arrays.asList(app.getString(R.string.tutorial_notif_search_text),
                app.getString(R.string.tutorial_notif_decline_text), app.getString(R.string.tutorial_notif_accept_text),
                app.getString(R.string.tutorial_notif_share_text), app.getString(R.string.tutorial_notif_forward_text),
                app.getString(R.string.tutorial_notif_comment_text)), seen);
    }

    @Test
    public void unreadNewsShowsOnceAndIsMarkedRead() throws Exception {
        TestServer.Session alice = user("alice");
        // News added only for this test; on opening, it shows as a popup with its body.
        server.addNews("News" + suffix, "Body" + suffix);
        alice.storeIn(app);
        Robolectric.buildActivity(NotificationActivity.class).setup();
        TestServer.idleUntil(() -> shadowOf(app).getLatestPopupWindow() != null);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("Body" + suffix, text(popup, R.id.message));
        // Finds this test's news id by its suffixed title and checks that showing it marked it
        // read.
        Matcher m = Pattern.compile("\"id\":\"(\\d+)\",\"title\":\"News" + suffix)
                .matcher(alice.post("http://photos.example/app/get_news"));
        assertTrue(m.find());
        assertTrue(ReadNewsTracker.isRead(m.group(1)));
    }
}
