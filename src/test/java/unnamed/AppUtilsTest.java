/*
 * Robolectric tests for the app-wide helpers in AppUtils: resolving image paths, naming new image
 * files, capping counts, clearing stale read markers at start-up and deleting gallery files.
 * Several tests set up state through the real database holder or the shadow telephony manager
 * first, then assert on what the helper returns or leaves behind.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void resolvePathMapsRemoteUrlsIntoTheImageFolderAndKeepsLocalPaths() {
        String folder = AppUtils.getImageDirectory(app).getPath();
        // A remote URL maps to its last path segment inside the image directory, so a/b/x.jpg
        // becomes folder/x.jpg. A file URI keeps its path, and null gives null.
        assertEquals(folder + "/x.jpg", AppUtils.resolvePath(app, "https://photos.example/a/b/x.jpg"));
        assertEquals("/dcim/x.jpg", AppUtils.resolvePath(app, "file:///dcim/x.jpg"));
        assertNull(AppUtils.resolvePath(app, null));
    }

    @Test
    public void imageFileNameCarriesTheTimeAndTheDeviceId() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Setting the device id to 4711 lets the file name pattern end in a known value.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("4711");
        String name = AppUtils.createImageFileName(app);
        // The name must be a fixed prefix, a date, a time down to three-digit milliseconds, then
        // the device id and .jpg.
        assertTrue(name, name.matches("FTT_\\d{4}-\\d\\d-\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d\\.\\d{3}_4711\\.jpg"));
    }

    @Test
    public void formatCountCapsCountsAboveTheMaximum() {
        // A count of 120 above a maximum of 99 shows as 99 with a superscript plus, while 99
        // itself stays plain.
        assertEquals("99\u207A", AppUtils.formatCount(120, 99));
        assertEquals("99", AppUtils.formatCount(99, 99));
    }

    @Test
    public void startDropsReadMarkersOfAnEarlierDay() {
        DatabaseHolder.init(app);
        // The read marker is dated two days back, so initialize must drop it as belonging to an
        // earlier day.
        DatabaseHolder.getDaoSession().getReadNewsIdDao()
                .insert(new ReadNewsRecord("news-1", new Date(System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS)));
        AppUtils.initialize(app);
        assertFalse(ReadNewsTracker.isRead("news-1"));
    }

    @Test
    public void aPhotoOnThePrimaryStorageIsDeletedWithoutTreeAccess() throws Exception {
        DatabaseHolder.init(app);
        File photo = new File(app.getFilesDir(), "a.jpg");
        assertTrue(photo.createNewFile());
        // A file in the app's own files directory does not count as an external file.
        assertFalse(AppUtils.isExternalNonZenbelorFile(app, photo.getPath()));

        assertTrue(AppUtils.deleteGalleryItem(app, photo.getPath()));
        assertFalse(photo.exists());
        // The first delete returns true and removes the file. A second delete of the missing file
        // returns false.
        assertFalse(AppUtils.deleteGalleryItem(app, photo.getPath()));
    }
}
