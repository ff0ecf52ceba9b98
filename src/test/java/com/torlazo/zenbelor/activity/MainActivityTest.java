/*
 * Robolectric tests that drive MainActivity against the shared stub server reached through
 * TestServer. setUp grants permissions and turns tutorials off, so the tests that need the
 * tutorial turn it back on themselves. Most tests sign a user in with storeIn(app) and have a
 * second user upload to them. They then start the screen through start and poll with
 * TestServer.idleUntil until the asynchronously loaded gallery reaches the expected item count.
 * After that they click views and assert on started intents, toasts, layout positions and server
 * state.
 */
package com.torlazo.zenbelor.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.TestServer;
import com.torlazo.zenbelor.network.response.GalleryData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.BackPressHandler;
import unnamed.GalleryGridAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen (issue 4) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Application shared by every helper; storeIn writes the signed-in session into it, and
     * settings and shadows are read from it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Fetches the shared stub server before any sign-up; the return value is not needed here.
        TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // Camera and fine location are granted on the shadow application before any activity
        // starts, so the activity's permission checks already see them as held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        // Off by default so overlays do not cover the views under test; tutorial tests re-enable
        // this first.
        BackPressHandler.setTutorialsDisabled(app, true);
    }

    /**
     * setup() takes the activity through create, start, resume and becoming visible, so the
     * returned screen is live and its views are laid out.
     */
    private MainActivity start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        return controller.setup().get();
    }

    /**
     * Turns a started intent into the class it targets so tests can compare classes; the intent
     * must name an explicit component.
     */
    private static Class<?> started(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName());
    }

    /** Signs me in with one photo from the sender on the server, starts the screen and waits for its grid. */
    private MainActivity startWithAPhoto(String sender, String me) throws Exception {
        // The recipient is signed up and stored first so the app is logged in as them; the
        // sender's upload is then addressed to the recipient's server id.
        TestServer.signUp(me).storeIn(app);
        TestServer.signUp(sender).upload("user_ids", TestServer.get().user(me).id);
        MainActivity main = start(new Intent(app, MainActivity.class));
        // Two items means one date header at position 0 plus the single photo at position 1.
        TestServer.idleUntil(() -> main.galleryAdapter.getItemCount() == 2);
        return main;
    }

    @Test
    public void gridShowsTheServersPhotosUnderTheirDateHeader() throws Exception {
        MainActivity main = startWithAPhoto("grid-alice", "grid-bob");
        GalleryGridAdapter.ListItem header = main.galleryAdapter.getItem(0);
        GalleryGridAdapter.ListItem photo = main.galleryAdapter.getItem(1);
        assertTrue(header.isHeader());
        GalleryData data = (GalleryData) photo.getData();
        List<StubServer.Image> uploads = TestServer.get().uploads();
        // The newest upload is the last entry in the server's upload list, and its id must match
        // the photo shown in the grid.
        assertEquals(uploads.get(uploads.size() - 1).id, data.image_id);
        // The header's data is the photo's modification date run through the adapter's own
        // formatDate, so both sides use the same format.
        assertEquals(GalleryGridAdapter.formatDate(data.date_modified), header.getData());
    }

    @Test
    public void buttonsAndMenuOpenWhatTheyShould() throws Exception {
        TestServer.signUp("menu-carol").storeIn(app);
        TestServer.installCamera(app);
        MainActivity main = start(new Intent(app, MainActivity.class));
        // Discards the activity started while the screen opened, so the later lookups see only
        // starts caused by clicks.
        shadowOf(main).getNextStartedActivity();

        main.findViewById(R.id.fab_camera).performClick();
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent must carry an output target for the camera to write into.
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        assertFalse(AppSettings.isPrivateMode(app));
        // Runs posted main-thread work from the previous click before the next click, so each
        // assertion sees a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fab_lock).performClick();
        assertTrue(AppSettings.isPrivateMode(app));
        // After switching to private mode the number view is hidden.
        assertEquals(View.GONE, main.tvFabNumber.getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fab_share_internal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No photo is selected, so internal sharing only shows a toast.
        assertEquals(app.getString(R.string.select_photos_first), ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fab_qr).performClick();
        assertEquals(BarcodeCaptureActivity.class, started(shadowOf(main).getNextStartedActivityForResult().intent));

        shadowOf(main).clickMenuItem(R.id.action_people);
        assertEquals(View.VISIBLE, main.findViewById(R.id.sliding_menu).getVisibility());
        shadowOf(main).clickMenuItem(R.id.action_group);
        assertEquals(GroupActivity.class, started(shadowOf(main).getNextStartedActivity()));
        shadowOf(main).clickMenuItem(R.id.action_notification);
        assertEquals(NotificationActivity.class, started(shadowOf(main).getNextStartedActivity()));
        shadowOf(main).clickMenuItem(R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        // Empties the queue of started services, so the assertion below reads only the service
        // that the shutdown item starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // drops the services started while the screen opened
        }
        shadowOf(main).clickMenuItem(R.id.action_shutdown);
        // Shutdown both sends a stop action to a service and opens ShutdownActivity.
        assertEquals("com.torlazo.zenbelor.action.stop", shadowOf(app).getNextStartedService().getAction());
        assertEquals(ShutdownActivity.class, started(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void aPhotoOpensTheViewerAndItsDateHeaderTheCalendar() throws Exception {
        MainActivity main = startWithAPhoto("viewer-dave", "viewer-erin");
        shadowOf(main).getNextStartedActivity();

        // Adapter position 1 is the photo, because position 0 is its date header.
        main.galleryView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent viewer = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SwipeImagesGalleryActivity.class, started(viewer));
        // The viewer index counts photos only, so adapter position 1 becomes index 0.
        assertEquals(0, viewer.getIntExtra("index", -1));
        // Returning indexDelete 0 removes the photo, and its now empty header goes with it,
        // leaving a count of 0.
        shadowOf(main).receiveResult(viewer, MainActivity.RESULT_OK, new Intent().putExtra("indexDelete", 0));
        assertEquals(0, main.galleryAdapter.getItemCount());
    }

    @Test
    public void theTutorialShowsOnce() throws Exception {
        BackPressHandler.setTutorialsDisabled(app, false);
        MainActivity main = startWithAPhoto("tutorial-frank", "tutorial-gina");
        // The first start records that the tutorial was shown and leaves its overlay container in
        // the view tree.
        assertTrue(BackPressHandler.hasShownTutorial(app));
        assertNotNull(main.findViewById(R.id.rl_container));

        // A second screen on the same application loads the same photo but finds the shown flag
        // and adds no overlay.
        MainActivity again = start(new Intent(app, MainActivity.class));
        TestServer.idleUntil(() -> again.galleryAdapter.getItemCount() == 2);
        assertNull(again.findViewById(R.id.rl_container));
    }

    @Test
    public void afterDoNotShowAgainNoOverlayShowsOnAnyScreen() throws Exception {
        BackPressHandler.setTutorialsDisabled(app, false);
        MainActivity main = startWithAPhoto("quiet-olga", "quiet-pia");
        // The overlay is added after the grid loads, so the test waits for its checkbox.
        TestServer.idleUntil(() -> main.findViewById(R.id.checkbox) != null);
        // Ticks do-not-show-again and then steps past the overlay.
        main.findViewById(R.id.checkbox).performClick();
        main.findViewById(R.id.txt_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.findViewById(R.id.rl_container));
        // With no overlay left, the back handler has nothing to close and reports false.
        assertFalse(BackPressHandler.handleBackPress(main));

        // Opening the people menu and then a new GroupActivity checks that the setting holds on
        // other screens too.
        shadowOf(main).clickMenuItem(R.id.action_people);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.findViewById(R.id.rl_container));
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        // Waits until groups are loaded and the activity is no longer busy, the point after which
        // an overlay would appear.
        TestServer.idleUntil(() -> groups.getGroupAdapter() != null && !groups.isBusy);
        assertNull(groups.findViewById(R.id.rl_container));
    }

    @Test
    public void aLongPressTooltipReplacesTheLastAboveItsButtonAndTheShareOneClosesTheShareList() throws Exception {
        MainActivity main = startWithAPhoto("tip-quinn", "tip-rose");
        ViewGroup content = main.findViewById(R.id.main_content);
        // Child count before any tooltip, used as the baseline.
        int views = content.getChildCount();
        main.fabCamera.performLongClick();
        main.fabShareExternal.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two long presses leave just one extra child, so the second tooltip replaced the first.
        assertEquals(views + 1, content.getChildCount());
        View tooltip = content.getChildAt(views);
        int[] tip = new int[2], button = new int[2];
        tooltip.getLocationInWindow(tip);
        main.fabShareExternal.getLocationInWindow(button);
        // The tooltip's bottom edge sits exactly on the share button's top edge: tooltip top plus
        // its height equals button top.
        assertEquals(button[1], tip[1] + tooltip.getHeight());

        // Writes a one-byte file at the local path resolved from the photo's original URL, so
        // external sharing finds a file for the selected photo.
        File photo = new File(AppUtils.resolvePath(main, ((GalleryData) main.galleryAdapter.getItem(1).getData()).image_original_url));
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[] {1});
        main.galleryAdapter.toggleSelection(1);
        main.fabShareExternal.performClick();
        // Idles a full second so delayed posts and the popup's showing complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow shareList = main.fabPopup;
        assertTrue(shareList.isShowing());
        // Clicking the share tooltip must dismiss the open share list.
        tooltip.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shareList.isShowing());
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void pinchingAGridTallerThanTheScreenChangesItsColumnsAndKeepsCellsSquare() throws Exception {
        TestServer.Session sam = TestServer.signUp("pinch-sam");
        TestServer.signUp("pinch-tess").storeIn(app);
        // The 60 uploads all carry grouping_upload 4 and land under one date header, hence 61
        // items.
        for (int i = 0; i < 60; i++) {
            sam.upload("user_ids", TestServer.get().user("pinch-tess").id, "grouping_upload", "4");
        }
        MainActivity main = start(new Intent(app, MainActivity.class));
        TestServer.idleUntil(() -> main.galleryAdapter.getItemCount() == 61);
        RecyclerView grid = main.findViewById(R.id.gallery_view);
        GridLayoutManager columns = (GridLayoutManager) grid.getLayoutManager();
        // Precondition: the grid must already scroll before any pinch.
        assertTrue(grid.canScrollVertically(1));

        // Fingers moving from 400 to 160 pixels apart pinch in to 5 columns; 160 to 420 pinches
        // out to 2.
        pinch(main, 400, 160);
        assertEquals(5, columns.getSpanCount());
        View cell = grid.findViewHolderForAdapterPosition(1).itemView;
        // Each cell is the grid width divided by the span count, using integer division, and its
        // height equals its width.
        assertEquals(grid.getWidth() / 5, cell.getWidth());
        assertEquals(cell.getWidth(), cell.getHeight());
        assertTrue(grid.canScrollVertically(1));
        pinch(main, 160, 420);
        assertEquals(2, columns.getSpanCount());
        cell = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(grid.getWidth() / 2, cell.getWidth());
        assertEquals(cell.getWidth(), cell.getHeight());
    }

    /** Two fingers, one above the other on the grid above the buttons, moving from one span to another in ten steps. */
    private static void pinch(MainActivity main, int fromSpan, int toSpan) {
        View window = main.getWindow().getDecorView();
        int[] grid = new int[2], buttons = new int[2];
        main.findViewById(R.id.gallery_view).getLocationInWindow(grid);
        main.fabCamera.getLocationInWindow(buttons);
        // Fingers sit on the horizontal centre, centred vertically midway between the grid top and
        // the buttons' top.
        float x = window.getWidth() / 2f, y = (grid[1] + buttons[1]) / 2f;
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[0].id = 0;
        fingers[1].id = 1;
        long time = SystemClock.uptimeMillis();
        // First finger goes down alone, half the starting span above the centre.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y - fromSpan / 2f, 0));
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Eleven events, steps 0 to 10, 20 ms apart; the span is interpolated linearly, e.g. 400
        // to 160 at step 5 gives 400 - 240 * 5 / 10 = 280.
        for (int step = 0; step <= 10; step++) {
            float span = fromSpan + (toSpan - fromSpan) * step / 10f;
            coords[0].x = x;
            coords[0].y = y - span / 2;
            coords[1].x = x;
            coords[1].y = y + span / 2;
            // Step 0 puts the second finger down, tagged as pointer index 1 in the action's index
            // bits; later steps are moves of both fingers.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : MotionEvent.ACTION_MOVE;
            // Arguments after the coordinates: meta state 0, button state 0, x and y precision 1,
            // device 0, edge flags 0, source 0, flags 0.
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * step, action, 2, fingers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Lifts pointer index 1 at 220 ms, then the remaining finger 0 at 240 ms at its last y.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_POINTER_UP
                | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, fingers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 240, MotionEvent.ACTION_UP, x, coords[0].y, 0));
        // One second of idling lets the span change and relayout finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aNewImageBroadcastRefreshesTheGridAndShowsItsText() throws Exception {
        TestServer.Session hank = TestServer.signUp("broadcast-hank");
        TestServer.signUp("broadcast-ivy").storeIn(app);
        MainActivity main = start(new Intent(app, MainActivity.class));
        // Waits for the static running flag, so the broadcast is sent only after the screen
        // reports itself running.
        TestServer.idleUntil(() -> MainActivity.running);
        // Uploading after the start leaves the grid empty at first, so only the broadcast-driven
        // refresh can reach two items.
        hank.upload("user_ids", TestServer.get().user("broadcast-ivy").id, "grouping_upload", "4");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("newImage").putExtra("toolTipContent", "1 new photo"));
        TestServer.idleUntil(() -> main.galleryAdapter.getItemCount() == 2);
        ViewGroup content = main.findViewById(R.id.main_content);
        boolean shown = false;
        // Scans the direct children of the main content for a TextView carrying the broadcast's
        // text.
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            shown |= child instanceof TextView && "1 new photo".equals(((TextView) child).getText().toString());
        }
        assertTrue(shown);
    }

    @Test
    public void anAcceptInvitationIntentJoinsTheGroup() throws Exception {
        TestServer.Session kim = TestServer.signUp("invite-kim");
        TestServer.Session leo = TestServer.signUp("invite-leo").storeIn(app);
        String leoId = TestServer.get().user("invite-leo").id;
        // The inviter creates a password-protected group and invites the invitee by user id.
        kim.post("http://photos.example/app/create_group", "name", "Trip", "password", "abc");
        StubServer.Group trip = TestServer.group("Trip");
        kim.post("http://app.example/app/notify_group_invite", "user_ids", leoId, "group_id", trip.id);
        JsonObject list = JsonParser.parseString(leo.post("http://photos.example/v2/get_new_notification2")).getAsJsonObject();
        // The invitee is new, so the first entry in their notifications is the invite; its id
        // serves as the token.
        String token = list.getAsJsonArray("notifications").get(0).getAsJsonObject().get("id").getAsString();

        // The screen is started with the accept action, the token and the group name, with no
        // clicks.
        start(new Intent(app, MainActivity.class).setAction("accept_group_invitation")
                .putExtra("invite_token", token).putExtra("group_name", "Trip"));
        // Passes only once the server lists the invitee as a member.
        TestServer.idleUntil(() -> trip.members.contains(leoId));
    }
}
