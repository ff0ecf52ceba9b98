/*
 * Tests MainActivity's camera and upload paths against the stub server. setUp grants the camera
 * permission, turns tutorials off and installs a camera app. signIn stores a fresh session, can
 * join a group made by another user and save it as connected, adds share partners, then opens the
 * main screen and waits for the selection to load. takePhoto plays the camera app: it writes bytes
 * to the file behind the capture intent's output Uri and returns OK. runUploads then runs each
 * queued UploadService intent by hand, and the checks read the server's uploads and receivers,
 * toasts and notifications.
 */
package com.torlazo.zenbelor.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.TestServer;
import com.torlazo.zenbelor.network.response.GroupData;

import net.gotev.uploadservice.UploadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.BackPressHandler;
import unnamed.ConnectedGroupRepository;
import unnamed.SelectedPeopleManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Camera and upload (issue 5): MainActivity's camera result, photo requests and upload errors. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * A short fixed byte array used as the camera's output; the tests compare the uploaded file
     * with it byte for byte, so it need not decode as an image.
     */
    private static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};

    private Application app;
    private StubServer server;
    /**
     * Kept as a controller so a test can pause, stop, restart and resume the same main screen.
     */
    private ActivityController<MainActivity> mainScreen;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        BackPressHandler.setTutorialsDisabled(app, true);
        // Gives the capture intent an activity to go to, so the camera button can start it.
        TestServer.installCamera(app);
    }

    /** Signs name in, with the people of others chosen as receivers on the server and a group of owner's connected. */
    private MainActivity signIn(String name, String groupOwner, String... others) throws Exception {
        TestServer.Session me = TestServer.signUp(name).storeIn(app);
        if (groupOwner != null) {
            // The owner creates the group, and the last group in the server's list is taken as
            // that new group.
            TestServer.signUp(groupOwner).post("http://photos.example/app/create_group", "name", groupOwner + " group");
            GroupData group = new GroupData();
            group.id = server.groups().get(server.groups().size() - 1).id;
            me.post("http://photos.example/app/join_group", "group_id", group.id);
            // Saving the joined group as connected makes the camera photo go to that group as
            // well; the first test expects its owner's id among the receivers.
            ConnectedGroupRepository.saveConnectedGroups(Collections.singletonList(group));
        }
        for (String other : others) {
            TestServer.signUp(other);
            // Each other user is added as a share partner of the signed-in user on the server
            // before the main screen loads them.
            me.post("http://app.example/app/add_share_with", "user_ids", server.user(other).id);
        }
        mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = mainScreen.get();
        // Takes off the queue the activity the main screen starts at launch, so later checks see
        // only what the test starts.
        shadowOf(main).getNextStartedActivity();
        // The selection loads asynchronously from the server; waiting until its count equals
        // others.length keeps the tests from racing it. With no others, the wait ends once the
        // count is 0.
        TestServer.idleUntil(() -> SelectedPeopleManager.countSelected() == others.length);
        return main;
    }

    /** Clicks the camera button, then runs the main looper, which takes the next click again (debounce). */
    private static void clickCamera(MainActivity main) {
        main.findViewById(R.id.fab_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera app writes the photo where the capture intent says and returns OK; returns that file. */
    private File takePhoto(MainActivity main, byte[] photo) throws Exception {
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        // The capture intent must carry a content Uri; its last path segment is the file name
        // inside the app's image directory, which is where the fake camera writes.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        File file = new File(AppUtils.getImageDirectory(app), output.getLastPathSegment());
        Files.write(file.toPath(), photo);
        // No result data is passed, as with a camera that writes only to EXTRA_OUTPUT; idling then
        // lets the activity handle the result.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    /** Runs the uploads that the app handed to the upload service, as the system would; returns their count. */
    private int runUploads() {
        int count = 0;
        // Drains every recorded service intent. Only UploadService intents run, each with the next
        // start id, and the count is 0 when none were queued.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(UploadService.class.getName())) {
                Robolectric.buildService(UploadService.class, intent).create().startCommand(0, ++count);
            }
        }
        return count;
    }

    private StubServer.Image lastUploadOf(String name) {
        List<StubServer.Image> uploads = server.uploads();
        StubServer.Image last = uploads.isEmpty() ? null : uploads.get(uploads.size() - 1);
        // Returns the newest upload only when this user owns it, and null for an empty list or
        // another owner.
        return last != null && last.ownerId.equals(server.user(name).id) ? last : null;
    }

    @Test
    public void theCameraPhotoGoesToTheSelectedPeopleAndTheConnectedGroups() throws Exception {
        MainActivity main = signIn("cam-ann", "cam-cid", "cam-bob");
        int gridItems = main.galleryAdapter.getItemCount();
        clickCamera(main);
        File photo = takePhoto(main, PHOTO);

        assertEquals(1, runUploads());
        TestServer.idleUntil(() -> lastUploadOf("cam-ann") != null);
        StubServer.Image image = lastUploadOf("cam-ann");
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(image.file.toPath()));
        // Receivers are the ticked person plus the connected group's owner, and no one else.
        assertEquals(new HashSet<>(Arrays.asList(server.user("cam-bob").id, server.user("cam-cid").id)), image.receivers);
        // The grid must have grown, so the new photo appears in the gallery.
        assertTrue(main.galleryAdapter.getItemCount() > gridItems);
    }

    @Test
    public void aPersonTickedOnThePeopleScreenGetsTheNextCameraPhoto() throws Exception {
        MainActivity main = signIn("tick-ann", null);
        // The partner link is made from the other user's side, so the signed-in user only sees
        // this person on the people screen.
        TestServer.signUp("tick-ben").post("http://app.example/app/add_share_with", "user_ids", server.user("tick-ann").id);
        shadowOf(main).clickMenuItem(R.id.action_past_people);
        // The main screen is paused and stopped, as when another screen opens over it.
        mainScreen.pause().stop();
        OldPeoplePlusActivity people = Robolectric.buildActivity(OldPeoplePlusActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestServer.idleUntil(() -> people.listView.getChildCount() == 1);
        people.listView.getChildAt(0).findViewById(R.id.civ).performClick();
        // Ticking the person's image connects them to the signed-in user on the server.
        TestServer.idleUntil(() -> server.user("tick-ann").connected.contains(server.user("tick-ben").id));

        // Coming back to the main screen reloads the selection, and the camera button's badge
        // shows one person.
        mainScreen.restart().resume();
        TestServer.idleUntil(() -> main.tvFabNumber.getVisibility() == View.VISIBLE);
        assertEquals("1", main.tvFabNumber.getText().toString());
        clickCamera(main);
        takePhoto(main, PHOTO);
        assertEquals(1, runUploads());
        TestServer.idleUntil(() -> lastUploadOf("tick-ann") != null);
        assertEquals(Collections.singleton(server.user("tick-ben").id), lastUploadOf("tick-ann").receivers);
    }

    @Test
    public void aPhotoForOnePersonGoesToThatPersonAlone() throws Exception {
        MainActivity main = signIn("one-ann", "one-cid", "one-bob");
        TestServer.signUp("one-dan");
        // Opening the camera for one person bypasses the ticked partner and the connected group:
        // only that person receives the photo.
        main.openCamera(TestServer.person("one-dan"));
        takePhoto(main, PHOTO);

        assertEquals(1, runUploads());
        TestServer.idleUntil(() -> lastUploadOf("one-ann") != null);
        assertEquals(Collections.singleton(server.user("one-dan").id), lastUploadOf("one-ann").receivers);
    }

    @Test
    public void aPhotoRequestWithItsNoteReachesThePerson() throws Exception {
        MainActivity main = signIn("ask-ann", null);
        TestServer.Session bob = TestServer.signUp("ask-bob");
        main.showRequestPhotoDialog(TestServer.person("ask-bob"));
        ((EditText) main.groupPopup.getContentView().findViewById(R.id.et_add_comment)).setText("the lake please");
        main.groupPopup.getContentView().findViewById(2131296310).performClick();

        TestServer.idleUntil(() -> app.getString(R.string.request_photo_success).equals(ShadowToast.getTextOfLatestToast()));
        // The person's own session reads their notifications, which must carry the note typed into
        // the request.
        String notifications = bob.post("http://photos.example/v2/get_new_notification2", "next_page", "0");
        assertTrue(notifications, notifications.contains("the lake please"));
    }

    @Test
    public void privateModeAndNoReceiversUploadNothing() throws Exception {
        MainActivity main = signIn("none-ann", "none-cid", "none-bob");
        // In private mode the camera photo is refused with a toast and nothing is queued.
        AppSettings.setPrivateMode(main, true);
        clickCamera(main);
        takePhoto(main, PHOTO);
        assertEquals(app.getString(R.string.unable_to_upload_private_mode), ShadowToast.getTextOfLatestToast());
        assertEquals(0, runUploads());

        AppSettings.setPrivateMode(main, false);
        // With private mode off but no connected group and no selected people, there is nobody to
        // send to, so nothing is queued or stored.
        ConnectedGroupRepository.saveConnectedGroups(Collections.emptyList());
        SelectedPeopleManager.clearSelected();
        clickCamera(main);
        takePhoto(main, PHOTO);
        assertEquals(0, runUploads());
        assertEquals(null, lastUploadOf("none-ann"));
    }

    @Test
    public void aRefusedUploadShowsTheServersMessage() throws Exception {
        MainActivity main = signIn("empty-ann", null, "empty-bob");
        clickCamera(main);
        // An empty file is still queued once; the server refuses it, and its message, "No file",
        // must show both as a toast and in a notification.
        takePhoto(main, new byte[0]);

        assertEquals(1, runUploads());
        TestServer.idleUntil(() -> "No file".equals(ShadowToast.getTextOfLatestToast()));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean shown = false;
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            shown |= "No file".equals(shadowOf(notification).getContentText().toString());
        }
        assertTrue(shown);
        // A refused upload leaves no upload owned by this user on the server.
        assertFalse(server.uploads().stream().anyMatch(image -> image.ownerId.equals(server.user("empty-ann").id)));
    }

    @Test
    public void aPhotoUploadedToAnEventJoinsTheEventsPhotos() throws Exception {
        MainActivity main = signIn("event-eve", null);
        String eventId = server.addEvent("Fair", "A fair", "", 0, 0, 1000, 5, 0, Long.MAX_VALUE);
        // A second session for the already signed-in name is used to join the event and later read
        // its details.
        TestServer.Session eve = TestServer.signUp("event-eve");
        eve.post("http://app.example/event/join", "id", eventId);
        File photo = new File(AppUtils.getImageDirectory(app), "event.jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // The photo path goes straight into imagePaths, so uploadImagesToEvents has something to
        // send without the camera.
        main.imagePaths.add(photo.getPath());

        main.uploadImagesToEvents(eventId);
        assertEquals(1, runUploads());
        TestServer.idleUntil(() -> lastUploadOf("event-eve") != null);
        String detail = eve.post("http://photos.example/event/get_event_detail", "id", eventId);
        // The event's detail must list the new upload's id, which shows the photo joined that
        // event.
        assertTrue(detail, detail.contains(lastUploadOf("event-eve").id));
    }
}
