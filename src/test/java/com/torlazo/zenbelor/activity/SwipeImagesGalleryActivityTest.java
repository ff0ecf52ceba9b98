/*
 * Tests the full-screen photo viewer under Robolectric against the stub server. Each test starts
 * in setUp by signing up a freshly named user and building one blue JPEG. It then fills
 * GalleryRepository either with a photo another user shared through the server (sharedPhoto) or
 * with a file written on the device (localPhoto), and opens the viewer at index 0. Actions are
 * triggered by clicking views or calling overflow-menu listeners, and popup contents are looked up
 * through the window-manager shadow. Services the activity starts are only recorded by
 * Robolectric, so startedService pulls their intents off the queue and the test runs them by hand.
 * Results are then polled on the server's records, local broadcasts and toasts with
 * TestServer.idleUntil.
 */
package com.torlazo.zenbelor.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.TestServer;
import com.torlazo.zenbelor.network.response.BaseResponse;
import com.torlazo.zenbelor.network.response.GalleryData;
import com.torlazo.zenbelor.network.response.GalleryResponse;
import com.torlazo.zenbelor.network.response.PeopleData;
import com.torlazo.zenbelor.service.DownloadService;
import com.torlazo.zenbelor.service.QRImageUploaderService;

import net.gotev.uploadservice.UploadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;
import unnamed.ApiCallback;
import unnamed.AppUtils;
import unnamed.BarcodeScannerLauncher;
import unnamed.GalleryRepository;
import unnamed.ReportTextEncoder;
import unnamed.SelectedPeopleManager;
import unnamed.ShareListBuilder;
import unnamed.SharedImagesRequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The photo viewer's jobs (issue 10) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SwipeImagesGalleryActivityTest {

    private StubServer server;
    private Application app;
    private StubServer.User alice;
    /**
     * A 320x240 JPEG built once per test; later checks compare decoded widths with 320 to tell the
     * full original from a scaled copy.
     */
    private byte[] photo;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        Glide.tearDown(); // Glide would keep the disk cache of an earlier test's app
        // Granted before any activity is built, so code that checks these permissions goes on
        // without a request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The nanoTime suffix gives each test its own user name, so lookups by name never return a
        // user made by another test.
        String name = "viewer" + System.nanoTime();
        // storeIn saves the new session into the app, so the activity's own requests run as this
        // user.
        TestServer.signUp(name).storeIn(app);
        alice = server.user(name);
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        photo = out.toByteArray();
    }

    /** Another user shares the photo with alice; her gallery is then the server's list of shared photos. */
    private StubServer.Image sharedPhoto() throws Exception {
        // A second, freshly named user uploads the photo with the viewer user's id as receiver,
        // which makes that user one of the image's holders on the server.
        TestServer.signUp("bob" + System.nanoTime()).upload(photo, "user_ids", alice.id);

        // The request answers asynchronously: the callback stores the response, idleUntil runs the
        // looper until it is set, and any error fails the test at once.
        AtomicReference<GalleryResponse> answer = new AtomicReference<>();
        new SharedImagesRequest().execute(app, new ApiCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                answer.set((GalleryResponse) response);
            }

            @Override
            public void onError(String message) {
                fail(message);
            }
        });
        TestServer.idleUntil(() -> answer.get() != null);
        // The viewer reads its pages from GalleryRepository, so the list has to be in place before
        // open() builds the activity.
        GalleryRepository.setGalleryList(answer.get().images);
        // Finds the server record of the shared image, whose holders set is polled later to see a
        // download or delete take effect on the server.
        return server.uploads().stream().filter(image -> image.holders.contains(alice.id)).findFirst().get();
    }

    /** A photo that is only on the device. */
    private File localPhoto() throws Exception {
        // The gallery gets a single entry built from this file, so the viewer has exactly one
        // page, and that page has a local path but no server copy.
        File file = AppUtils.createImageFile(app);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(photo);
        }
        GalleryRepository.setGalleryList(new ArrayList<>(Collections.singletonList(AppUtils.createGalleryData(app, file))));
        return file;
    }

    private SwipeImagesGalleryActivity open() {
        // The "index" extra of 0 starts the viewer on the first gallery entry; setup() runs
        // create, start and resume, so the views can take clicks straight away.
        return Robolectric.buildActivity(SwipeImagesGalleryActivity.class,
                new Intent(app, SwipeImagesGalleryActivity.class).putExtra("index", 0)).setup().get();
    }

    private void pickFromOverflow(SwipeImagesGalleryActivity viewer, int itemId) {
        // The click builds a PopupMenu; rather than showing and tapping it, the shadow's item
        // listener is called with the item of this id, as a real tap would.
        viewer.findViewById(R.id.ivOverflow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    /** A view of the newest popup window that holds one with this id. */
    private static View popupView(Activity activity, int id) {
        // Walking the window list from its end favours the most recently added window when several
        // hold a view with this id.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // The message carries the resource entry name, so a failure says which view was missing.
        throw new AssertionError("no popup shows " + activity.getResources().getResourceEntryName(id));
    }

    /**
     * Robolectric only records started services; this drains that queue, idling between tries,
     * until an intent for the given class turns up. Intents for other services taken off the queue
     * are dropped.
     */
    private Intent startedService(Class<?> service) throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        TestServer.idleUntil(() -> {
            // The loop stops as soon as a match is stored, so later intents stay queued for the
            // next call.
            for (Intent intent; started.get() == null && (intent = shadowOf(app).getNextStartedService()) != null; ) {
                if (intent.getComponent().getClassName().equals(service.getName())) {
                    started.set(intent);
                }
            }
            return started.get() != null;
        });
        return started.get();
    }

    /**
     * Fetches what a URL serves; used to read back the files a QR slot received.
     */
    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void downloadWritesTheOriginalBroadcastsItAndDeletesTheServerCopy() throws Exception {
        StubServer.Image image = sharedPhoto();
        SwipeImagesGalleryActivity viewer = open();
        AtomicReference<Intent> completed = new AtomicReference<>();
        // The service reports the end of a download by local broadcast; the receiver keeps that
        // intent for the checks below.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.set(intent);
            }
        }, new IntentFilter("download_completed"));

        viewer.findViewById(R.id.ivDownload).performClick();
        // DownloadService is an IntentService; handleIntent runs its work on the test thread with
        // the intent the click started.
        Robolectric.buildIntentService(DownloadService.class, startedService(DownloadService.class)).create().handleIntent();
        TestServer.idleUntil(() -> completed.get() != null);

        assertEquals(Integer.parseInt(image.id), completed.get().getIntExtra("image_id", 0));
        byte[] file = Files.readAllBytes(new File(completed.get().getStringExtra("image_path")).toPath());
        // Decoding the saved file and finding a width of 320 shows the full-size original was
        // written, not a thumbnail.
        Bitmap saved = BitmapFactory.decodeByteArray(file, 0, file.length);
        assertEquals(320, saved.getWidth());
        // Once downloaded, the page swaps the download button for the share-inside-app button.
        assertEquals(View.GONE, viewer.findViewById(R.id.ivDownload).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.flShareInternal).getVisibility());
        // Downloading also takes the photo off the server for this user, seen as the user leaving
        // the image's holders.
        TestServer.idleUntil(() -> !image.holders.contains(alice.id));

        TestServer.signUp("carl" + System.nanoTime()).upload(photo, "user_ids", alice.id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new main screen loads after a third user shares another photo; once the grid has three
        // items, the item at position 2 must carry the downloaded file's local path as its
        // original URL.
        TestServer.idleUntil(() -> main.galleryAdapter.getItemCount() == 3);
        assertEquals(completed.get().getStringExtra("image_path"),
                ((GalleryData) main.galleryAdapter.getItem(2).getData()).image_original_url);
    }

    @Test
    public void theDownloadButtonComesBackOnTheNextPhotoToDownload() throws Exception {
        // Two shared photos give the viewer two pages.
        sharedPhoto();
        sharedPhoto();
        SwipeImagesGalleryActivity viewer = open();
        viewer.findViewById(R.id.ivDownload).performClick();
        // While the current page's download is pending, its button stays disabled.
        assertFalse(viewer.findViewById(R.id.ivDownload).isEnabled());

        // Moving to page 1, whose photo is not downloaded, must enable the button again, so the
        // disabled state follows the page, not the activity.
        viewer.viewPager.setCurrentItem(1);
        assertTrue(viewer.findViewById(R.id.ivDownload).isEnabled());
    }

    @Test
    public void deleteRemovesThePhotoOnTheServerAndReturnsItsIndex() throws Exception {
        StubServer.Image image = sharedPhoto();
        SwipeImagesGalleryActivity viewer = open();
        pickFromOverflow(viewer, R.id.deleteImage);
        // The delete item opens a confirm popup; its positive button sends the delete.
        popupView(viewer, R.id.positive).performClick();

        // The viewer finishes after a delete and returns the page index as "indexDelete"; the
        // default of -1 makes a missing extra fail.
        TestServer.idleUntil(viewer::isFinishing);
        assertFalse(image.holders.contains(alice.id));
        assertEquals(0, shadowOf(viewer).getResultIntent().getIntExtra("indexDelete", -1));
    }

    @Test
    public void reportSendsTheChosenReasonToTheServer() throws Exception {
        StubServer.Image image = sharedPhoto();
        SwipeImagesGalleryActivity viewer = open();
        pickFromOverflow(viewer, R.id.menuReport);
        // The report popup's button is pressed without choosing a reason, so the first entry of
        // report_reason_options is expected to be sent.
        popupView(viewer, R.id.btnHideDetails).performClick();

        TestServer.idleUntil(() -> !image.reports.isEmpty());
        String reason = app.getResources().getStringArray(R.array.report_reason_options)[0];
        // The server stores each report as the reporter's id, a colon and a space, then the
        // encoded reason text.
        assertEquals(alice.id + ": " + ReportTextEncoder.encode(reason), image.reports.get(0));
        TestServer.idleUntil(() -> app.getString(R.string.report_success_text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scannedCodeReservesTheSlotAndSendsTheThumbnailThenThePhoto() throws Exception {
        File local = localPhoto();
        SwipeImagesGalleryActivity viewer = open();
        // The launcher's flag is cleared first, so the click below is expected to start the
        // scanner activity.
        BarcodeScannerLauncher.setLaunching(false);
        viewer.findViewById(R.id.ivBarcode).performClick();
        Intent scan = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals(BarcodeCaptureActivity.class.getName(), scan.getComponent().getClassName());

        String slotId = "slot" + System.nanoTime();
        // The code is the app prefix, a dash, the slot id, then a bar and 2; the server records
        // what is sent for this slot under the key "2", which the loop below reads.
        shadowOf(viewer).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "zenbelor-" + slotId + "|2"));
        // QRImageUploaderService is a started Service; startCommand runs its onStartCommand, after
        // which the slot is reserved for the viewer user.
        Robolectric.buildService(QRImageUploaderService.class, startedService(QRImageUploaderService.class))
                .create().startCommand(0, 1);
        assertEquals(alice.id, server.slot(slotId).userId);

        List<String> sent = new ArrayList<>();
        // Two UploadService runs are expected, thumbnail first and photo second; each pass waits
        // until the slot's URL under "2" is one not yet collected, so the same upload is never
        // counted twice.
        for (int upload = 0; upload < 2; upload++) {
            Robolectric.buildService(UploadService.class, startedService(UploadService.class)).create().startCommand(0, 1);
            TestServer.idleUntil(() -> server.slot(slotId).urls.get("2") != null
                    && !sent.contains(server.slot(slotId).urls.get("2")));
            sent.add(server.slot(slotId).urls.get("2"));
        }
        byte[] thumbnail = read(sent.get(0));
        // The first file must decode narrower than 320 pixels, marking it as the thumbnail.
        assertTrue(BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length).getWidth() < 320);
        // The second file must equal the local file byte for byte.
        assertArrayEquals(Files.readAllBytes(local.toPath()), read(sent.get(1)));
        TestServer.idleUntil(() -> app.getString(R.string.imgOK).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scannedCodeForAPhotoNotOnTheDeviceSendsItsServerUrl() throws Exception {
        StubServer.Image image = sharedPhoto();
        SwipeImagesGalleryActivity viewer = open();
        String slotId = "slot" + System.nanoTime();
        // Calling onActivityResult with the scanner's request code skips the scanner screen; this
        // code has no bar part, and the URL is then expected under the key "0".
        viewer.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "zenbelor-" + slotId));
        Robolectric.buildService(QRImageUploaderService.class, startedService(QRImageUploaderService.class))
                .create().startCommand(0, 1);

        // For a photo with no local file, the slot gets the image's existing server URL instead of
        // an upload.
        TestServer.idleUntil(() -> image.url.equals(server.slot(slotId).urls.get("0")));
    }

    @Test
    public void shareInsideTheAppUploadsThePhotoToTheSelectedPerson() throws Exception {
        localPhoto();
        String bobName = "bob" + System.nanoTime();
        TestServer.signUp(bobName);
        PeopleData bob = TestServer.person(bobName);
        // The person is selected before the viewer opens, so the share popup counts them from the
        // start.
        SelectedPeopleManager.addPerson(bob);
        SwipeImagesGalleryActivity viewer = open();
        viewer.findViewById(R.id.flShareInternal).performClick();
        TextView total = (TextView) popupView(viewer, R.id.tvTotalMember);
        assertEquals("Share with 1 person, 0 groups", total.getText().toString());
        // a person added to the list and closed again leaves the count as it was
        viewer.selectedAdapter.addItem(ShareListBuilder.buildShareItems(app, Collections.emptyList(),
                Collections.singletonList(TestServer.person(alice.name))).get(0));
        // The added item sits at position 1, after the preselected person; its close view is built
        // through getView and clicked there.
        viewer.selectedAdapter.getView(1, null, (ViewGroup) popupView(viewer, R.id.lvPeople))
                .findViewById(R.id.rlClose).performClick();
        assertEquals("Share with 1 person, 0 groups", total.getText().toString());
        popupView(viewer, R.id.btnShare).performClick();
        // Pressing Share queues an UploadService intent, which is run by hand here.
        Robolectric.buildService(UploadService.class, startedService(UploadService.class)).create().startCommand(0, 1);

        // Success is an upload owned by the viewer user with the selected person among its
        // receivers.
        TestServer.idleUntil(() -> server.uploads().stream().anyMatch(image ->
                image.ownerId.equals(alice.id) && image.receivers.contains(bob.user_id)));
    }

    @Test
    public void scanOfAnotherAppsCodeIsRefused() throws Exception {
        localPhoto();
        SwipeImagesGalleryActivity viewer = open();
        // Three malformed codes: a different prefix, no dash after the prefix, and a non-numeric
        // part after the bar.
        for (String code : new String[] {"otherapp-42", "zenbelor42", "zenbelor-42|x"}) {
            viewer.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                    new Intent().putExtra(Intents.Scan.RESULT, code));
            // Idling the main looper lets the activity post its toast before each check.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(app.getString(R.string.invalid_qr_code_text), ShadowToast.getTextOfLatestToast());
        }
        // None of the refused codes may have reserved a slot on the server.
        assertNull(server.slot("42"));
    }

    @Test
    public void aPhotoThatCannotBeReadIsReportedAsFailedAndLeavesTheQueue() throws Exception {
        File notAPhoto = localPhoto();
        // The file keeps its path but now holds text, so reading it as an image fails.
        Files.write(notAPhoto.toPath(), "not a photo".getBytes());
        String slotId = "slot" + System.nanoTime();
        // The slot is reserved straight through a request as the viewer user, and the service is
        // started with its extras, leaving the viewer out of this test.
        TestServer.signUp(alice.name).post("http://qr.app.example/reserve_slot", "id", slotId, "number", "1");
        Robolectric.buildService(QRImageUploaderService.class, new Intent(app, QRImageUploaderService.class)
                .putExtra("sId", slotId).putExtra("imagePath", notAPhoto.getPath())).create().startCommand(0, 1);

        TestServer.idleUntil(() -> "".equals(server.slot(slotId).urls.get("")));
        // After the failure the slot's entry must leave pendingUploads, so an unreadable photo is
        // not retried forever.
        TestServer.idleUntil(() -> !QRImageUploaderService.pendingUploads.containsKey(slotId));
    }

    @Test
    public void shareToOtherAppsOffersTheCachedPhotoThroughTheChooser() throws Exception {
        sharedPhoto();
        SwipeImagesGalleryActivity viewer = open();
        viewer.findViewById(R.id.ivShareExternal).performClick();
        // The share panel becomes visible only after the photo has been prepared for sharing, so
        // the test waits for it before pressing share.
        TestServer.idleUntil(() -> viewer.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        viewer.findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose stream is a content Uri of the app's own
        // provider, which must report the type image/jpeg.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getString(R.string.contentprovider_authority), stream.getAuthority());
        assertEquals("image/jpeg", app.getContentResolver().getType(stream));
    }
}
