/*
 * Robolectric tests drive the past-contacts screen against a shared stub server. Each test first
 * calls openAs, which signs up one user and some others and has each other user share with the
 * first. It then opens the screen from MainActivity's menu, just as a user would, and waits for
 * the first load. The tests click views in a row and wait with TestServer.idleUntil until the
 * server state or a toast shows the outcome. Some tests switch the server off, and tearDown
 * switches it back on so that later tests can reach it.
 */
package com.torlazo.zenbelor.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The people screen (issue 8's jobs) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class OldPeoplePlusActivityTest {

    /**
     * Shared stub server from TestServer.get(). Each test signs up users under its own name prefix
     * (list_, find_, wall_ and so on), so users from different tests are looked up by distinct
     * names.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Restores reachability after the tests that switch it off; without this, later tests
        // would run against an unreachable server.
        TestServer.serverReachable(true);
    }

    /**
     * Signs me and the others up, lets each other share with me (which makes them my past
     * contacts), then opens the people screen from the main screen's menu signed in as me and
     * waits for the first load.
     */
    private OldPeoplePlusActivity openAs(String me, String... others) throws Exception {
        // storeIn(app) saves this user's session, so MainActivity starts already signed in as me.
        TestServer.signUp(me).storeIn(app);
        for (String other : others) {
            // Each other user posts add_share_with with my id, which makes that user one of my
            // past contacts.
            TestServer.signUp(other).post("http://app.example/app/add_share_with", "user_ids", server.user(me).id);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Discards whatever MainActivity started during setup, so the next getNextStartedActivity
        // returns only the intent from the menu click.
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).clickMenuItem(R.id.action_past_people);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(OldPeoplePlusActivity.class.getName(), opened.getComponent().getClassName());
        // Builds the screen from the intent MainActivity actually sent, so any extras it carries
        // reach the activity.
        OldPeoplePlusActivity activity = Robolectric.buildActivity(OldPeoplePlusActivity.class, opened).setup().get();
        // Waits for one row per other user and for the spinner to stop; with two others, it waits
        // for two rows.
        TestServer.idleUntil(() -> activity.listView.getChildCount() == others.length && !activity.swipe.isRefreshing());
        return activity;
    }

    private static String name(OldPeoplePlusActivity activity, int position) {
        // position is a child index of the list view, so it follows the order of the visible rows.
        return ((TextView) activity.listView.getChildAt(position).findViewById(R.id.tv_top)).getText().toString();
    }

    private static View rowView(OldPeoplePlusActivity activity, int id) {
        // Always reads from the first child, so every helper built on it acts on the first listed
        // person.
        return activity.listView.getChildAt(0).findViewById(id);
    }

    /** Opens the first row's overflow menu and picks the item. */
    private static void pick(OldPeoplePlusActivity activity, int itemId) {
        rowView(activity, R.id.iv_overflow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Every pick also checks that the send-location item is hidden on this screen.
        assertFalse(menu.getMenu().findItem(R.id.menu_send_location).isVisible());
        // Invokes the popup's registered listener with the found item, as a tap on that item
        // would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    @Test
    public void listsPastContactsWithTheirShareCount() throws Exception {
        OldPeoplePlusActivity activity = openAs("list_ann", "list_ben");
        assertEquals("list_ben", name(activity, 0));
        // The other user has shared nothing with me, so the row shows the share_count plural for
        // 0.
        assertEquals(app.getResources().getQuantityString(R.plurals.share_count, 0, 0),
                ((TextView) rowView(activity, R.id.tv_bottom)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void searchesByNameOnlyWhenTheTextChanged() throws Exception {
        OldPeoplePlusActivity activity = openAs("find_ann", "find_ben", "find_cid");
        ((EditText) activity.findViewById(R.id.search_people)).setText("BEN");
        View search = activity.findViewById(R.id.btn_search);
        search.performClick();
        // The spinner starts as soon as the button is clicked, before any server reply arrives.
        assertTrue(activity.swipe.isRefreshing());
        TestServer.idleUntil(() -> activity.listView.getChildCount() == 1 && !activity.swipe.isRefreshing());
        assertEquals("find_ben", name(activity, 0));

        search.performClick();
        // A second click with unchanged text starts no new load.
        assertFalse("the same text is searched again", activity.swipe.isRefreshing());

        // Clearing the text counts as a change and reloads the full list of two people.
        activity.findViewById(R.id.iv_clear_text).performClick();
        assertTrue(activity.swipe.isRefreshing());
        TestServer.idleUntil(() -> activity.listView.getChildCount() == 2);
    }

    @Test
    public void failedSearchToastsAndKeepsTheList() throws Exception {
        OldPeoplePlusActivity activity = openAs("lost_ann", "lost_ben");
        // The server goes offline only after the first load, so only the search request fails.
        TestServer.serverReachable(false);
        ((EditText) activity.findViewById(R.id.search_people)).setText("nobody");
        activity.findViewById(R.id.btn_search).performClick();
        String expected = app.getString(R.string.error_search);
        TestServer.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        // On failure the spinner stops and the rows loaded earlier stay in place.
        assertFalse(activity.swipe.isRefreshing());
        assertEquals("lost_ben", name(activity, 0));
    }

    @Test
    public void selectsAPersonAsPhotoRecipient() throws Exception {
        OldPeoplePlusActivity activity = openAs("pick_ann", "pick_ben");
        StubServer.User ann = server.user("pick_ann");
        String ben = server.user("pick_ben").id;
        // The row's civ view acts as a checkbox; its state flips at once on click, while the
        // server records the connection later.
        Checkable toggle = (Checkable) rowView(activity, R.id.civ);
        assertFalse(toggle.isChecked());
        ((View) toggle).performClick();
        assertTrue(toggle.isChecked());
        TestServer.idleUntil(() -> ann.connected.contains(ben));
    }

    @Test
    public void blocksAndUnblocksAPerson() throws Exception {
        OldPeoplePlusActivity activity = openAs("wall_ann", "wall_ben");
        StubServer.User ann = server.user("wall_ann");
        String ben = server.user("wall_ben").id;

        pick(activity, R.id.menu_block);
        // The block icon shows and the camera icon hides right away, before the server has stored
        // the block.
        assertEquals(View.VISIBLE, rowView(activity, R.id.iv_block).getVisibility());
        assertEquals(View.GONE, rowView(activity, R.id.iv_camera).getVisibility());
        TestServer.idleUntil(() -> ann.blocked.contains(ben));
        // block_success is formatted with the blocked person's name.
        String blocked = app.getString(R.string.block_success, "wall_ben");
        TestServer.idleUntil(() -> blocked.equals(ShadowToast.getTextOfLatestToast()));

        pick(activity, R.id.menu_unblock);
        assertEquals(View.GONE, rowView(activity, R.id.iv_block).getVisibility());
        TestServer.idleUntil(() -> !ann.blocked.contains(ben));
    }

    @Test
    public void failedBlockFlipsBack() throws Exception {
        OldPeoplePlusActivity activity = openAs("undo_ann", "undo_ben");
        TestServer.serverReachable(false);
        pick(activity, R.id.menu_block);
        // The row flips to blocked at once, even though the request cannot reach the server.
        assertEquals(View.VISIBLE, rowView(activity, R.id.iv_block).getVisibility());
        String undone = app.getString(R.string.relate_unblock_success);
        // After the request fails, the row flips back and the relate_unblock_success string is
        // toasted.
        TestServer.idleUntil(() -> undone.equals(ShadowToast.getTextOfLatestToast())
                && rowView(activity, R.id.iv_block).getVisibility() == View.GONE);
        assertFalse(server.user("undo_ann").blocked.contains(server.user("undo_ben").id));
    }

    @Test
    public void removesAPersonOnlyAfterConfirmation() throws Exception {
        OldPeoplePlusActivity activity = openAs("gone_ann", "gone_ben");
        StubServer.User ann = server.user("gone_ann");
        String ben = server.user("gone_ben").id;
        pick(activity, R.id.menu_delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the confirmation dialog is open, the person is still in both the adapter and the
        // server's contacts.
        assertEquals(1, activity.listView.getAdapter().getCount());
        assertTrue(ann.contacts.contains(ben));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the positive button removes the person, both from the list and from the server.
        TestServer.idleUntil(() -> activity.listView.getAdapter().getCount() == 0 && !ann.contacts.contains(ben));
    }

    @Test
    public void requestsAPhotoWithANote() throws Exception {
        OldPeoplePlusActivity activity = openAs("ask_ann", "ask_ben");
        rowView(activity, R.id.iv_request).performClick();
        // Advances the main looper by one second so that delayed work opening groupPopup runs
        // before its content view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View dialog = activity.groupPopup.getContentView();
        ((EditText) dialog.findViewById(R.id.et_add_comment)).setText("the beach, please");
        dialog.findViewById(R.id.btn_send_request).performClick();
        String sent = app.getString(R.string.request_photo_success);
        TestServer.idleUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // Advances one more second so the popup's delayed dismissal runs before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.groupPopup.isShowing());
    }

    @Test
    public void takesAPhotoForOnePersonOnceTheCameraIsAllowed() throws Exception {
        OldPeoplePlusActivity activity = openAs("snap_ann", "snap_ben");
        ShadowActivity shadow = shadowOf(activity);
        rowView(activity, R.id.iv_camera).performClick();
        // Without CAMERA permission, the first click requests that permission with request code 2.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadow.getLastRequestedPermission().requestedPermissions);
        // No image-capture intent is started until the permission is held.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadow.getNextStartedActivityForResult().intent.getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Once permission is granted and a camera handler is installed, the second click starts
        // capture with request code 1 and selects only this row's person.
        TestServer.installCamera(app);
        rowView(activity, R.id.iv_camera).performClick();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        assertEquals(1, started.requestCode);
        assertEquals(Collections.singletonList(server.user("snap_ben").id), activity.selectedIds);
    }
}
