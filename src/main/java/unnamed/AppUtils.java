/*
 * Gathers static helpers for the app's photo files, preference-backed counters, task-clearing
 * screen launches and gallery item deletion. Image files go in a folder named by
 * R.string.folder_name. That folder sits under the public DCIM directory when external storage is
 * mounted, or under the app's files directory otherwise. The cache folder follows the same mounted
 * check. Gallery deletion goes through FileManager or a DocumentFile, and the item's offline
 * record is removed through OfflineGalleryRepository only after the file itself is gone.
 */
package unnamed;

import com.crashlytics.android.Crashlytics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.activity.MainActivity;
import com.torlazo.zenbelor.activity.ShutdownActivity;
import com.torlazo.zenbelor.network.response.GalleryData;
import com.torlazo.zenbelor.network.response.PeopleData;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

public class AppUtils {

    /**
     *
     * Resolve the local image path from a raw image url.
     * A remote url is mapped to the image directory using the last path segment as file name,
     * any other value is parsed as a uri.
     * null as result means the path cannot be resolved
     *
     * @param context
     * @param uploadDataRawImageUrl
     * @return resolved image path
     */
    public static String resolvePath(Context context, String uploadDataRawImageUrl) {
        String result = null;

        if (uploadDataRawImageUrl != null) {
            // Any value starting with "http", https included, is treated as remote and mapped to
            // the local image folder by its last path segment, so a value ending in
            // ".../img/42.jpg" becomes "<image folder>/42.jpg"; one ending in a slash gives the
            // folder path plus a trailing slash.
            if (uploadDataRawImageUrl.startsWith("http")) { // external

                try {
                    int slashIndex = uploadDataRawImageUrl.lastIndexOf("/");
                    String imageId = slashIndex != -1 ? uploadDataRawImageUrl.substring(slashIndex + 1) : "";
                    result = getImageDirectory(context).getPath() + '/' + imageId;
                }
                catch (Exception e) {
                    // do nothing
                }
            } else { // internal
                result = Uri.parse(uploadDataRawImageUrl).getPath();
            }
        }

        return result;
    }

    /**
     * The folder is chosen by the storage state at call time, so results can differ between calls;
     * a failed mkdirs is only logged, and the returned folder may not exist.
     */
    public static File getImageDirectory(Context context) {
        File directory;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), context.getString(R.string.folder_name));
        } else {
            directory = new File(context.getFilesDir(), context.getString(R.string.folder_name));
        }

        if (!directory.exists()) {
            if (directory.mkdirs()) {
                Logger.debug("create folder success");
            } else {
                Logger.debug("create folder failed");
            }
        }

        return directory;
    }

    public static String createImageFileName(Context context) {
        // Names are FTT_, then date and time with milliseconds rendered in GMT+7 whatever the
        // device zone, then the device id, with a .jpg suffix.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));

        return "FTT_" + dateFormat.format(new Date()) + "_" + AndroidUtils.getDeviceId(context) + ".jpg";
    }

    public static File createImageFile(Context context) {
        File directory = getImageDirectory(context);
        String imageFileName = createImageFileName(context);

        return new File(directory, imageFileName);
    }

    /**
     * Each call makes a fresh empty file named by a random UUID in the cache folder; on
     * IOException the error goes to Crashlytics and the File is still returned, so the result
     * alone does not show whether it exists.
     */
    public static File createTempImageFile(Context context) {
        File file = null;
        try {
            file = new File(getCacheDirectory(context), UUID.randomUUID().toString() + ".jpg");

            // A leftover file of the same name is deleted first, because createNewFile returns
            // false and keeps existing content when the file is already there.
            if (file.exists()) {
                if (file.delete()) {
                    Logger.debug(file.getName() + " deleted");
                }
            }

            if (file.createNewFile()) {
                Logger.debug(file.getName() + " created");
            }

            Logger.debug("image file path is = " + file.getAbsolutePath());
        } catch (IOException e) {
            Crashlytics.logException(e);
        }

        return file;
    }

    public static File getCacheDirectory(Context context) {
        File cacheDir;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(context.getExternalCacheDir(), context.getString(R.string.cache_folder_name));
        } else {
            cacheDir = new File(context.getCacheDir(), context.getString(R.string.cache_folder_name));
        }

        // mkdir creates only the last level, so the folder appears only when its parent cache
        // directory exists; an existing folder makes mkdir return false without logging.
        if (cacheDir.mkdir()) {
            Logger.debug(cacheDir.getAbsolutePath() + " - directory created");
        }
        return cacheDir;
    }

    /**
     * The folder is handed to AndroidUtils.deleteRecursively; if it is gone, the next
     * getCacheDirectory call recreates it with mkdir.
     */
    public static void clearCacheDirectory(Context context) {
        File directory = getCacheDirectory(context);
        AndroidUtils.deleteRecursively(directory);
    }

    public static void shareApp(Context context) {
        AndroidUtils.shareText(context.getString(R.string.label_share_app_text, AppSettings.getUserId(context)),
                context.getString(R.string.share_via), context);
    }

    public static void resetNewImageCount(Context c) {
        // A null context is ignored. The stored counter and the launcher badge are both set to
        // zero; a launcher without badge support throws ShortcutBadgeException, which is only
        // logged, so the preference reset still holds.
        if (c != null) {
            PreferenceStore.putInt(c, "new_image_count", 0);

            try {
                ShortcutBadger.applyCountOrThrow(c, 0);
            } catch (ShortcutBadgeException e) {
                Logger.debug(e.getMessage());
            }
        }
    }

    /**
     * The same keys are cleared one at a time by resetFailDownloadCount and
     * resetSuccessDownloadCount.
     */
    public static void resetDownloadCounts(Context context) {
        PreferenceStore.putInt(context, "success_download_image_count", 0);
        PreferenceStore.putInt(context, "fail_download_image_count", 0);
    }

    public static void resetFailDownloadCount(Context context) {
        PreferenceStore.putInt(context, "fail_download_image_count", 0);
    }

    public static void resetSuccessDownloadCount(Context context) {
        PreferenceStore.putInt(context, "success_download_image_count", 0);
    }

    public static void initialize(Context context) {
        // Read markers from an earlier day are dropped at each start, once the database is open.
        ReadNewsTracker.clearStaleRecords();
    }

    public static void clearLocationState(Context context) {
        AppSettings.setLatitude(context, "");
        AppSettings.setLongitude(context, "");
    }

    public static void openShutdownScreen(Context context) {
        Intent intent = new Intent(context, ShutdownActivity.class);

        // CLEAR_TASK only takes effect together with NEW_TASK: the pair finishes every activity in
        // the target task and starts ShutdownActivity as its new root, and NEW_TASK also allows
        // starting from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    public static String formatCount(int count, int max) {
        String formatted;

        // The test is strict: formatCount(99, 99) gives "99", while formatCount(150, 99) gives
        // "99" followed by a superscript plus sign.
        if (count > max) {
            formatted =  max  + "\u207A";
        } else {
            formatted = count + "";
        }

        return formatted;
    }

    public static void removeDisconnectedPeople(List<PeopleData> people) {
        //keep users that are connected or online

        Iterator<PeopleData> iterator = people.iterator();

        while (iterator.hasNext()) {
            PeopleData next = iterator.next();

            // Removal goes through the iterator so the caller's list is changed in place without a
            // ConcurrentModificationException; a person is dropped only when is_connected is
            // exactly "0" and online is 0.
            if (next.is_connected.equals("0") && next.online == 0) {
                iterator.remove();
            }
        }
    }

    public static GalleryData createGalleryData(Context context, File file) {

        // The date field is the file's last-modified day in GMT+7 with English formatting, while
        // date_modified holds the EXIF capture time, which PhotoCacheHelper replaces with
        // lastModified when the tag is missing or unreadable.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));

        String dateString = dateFormat.format(new Date(file.lastModified()));
        String exifUsername = PhotoCacheHelper.getExifOwner(file);
        String imagePath = FilePathResolver.getPath(context, Uri.fromFile(file));
        long fileCreationDate = PhotoCacheHelper.getExifDate(file);

        GalleryData galleryData = new GalleryData();
        galleryData.date = dateString;
        galleryData.date_modified = fileCreationDate;
        galleryData.image_original_url = imagePath;
        galleryData.image_thumbnail_url = imagePath;
        galleryData.user_id = AppSettings.getUserId(context);
        galleryData.file_size = file.length();
        // An owner parsed from the EXIF user comment wins; an empty one falls back to the current
        // username.
        galleryData.image_owner = TextUtils.isEmpty(exifUsername) ? AppSettings.getUsername(context) : exifUsername;
        // Items whose resolved path ends in the folder marker are flagged hidden, which
        // GalleryRepository filters out under the hide state; a null path stays visible.
        galleryData.isHidden = imagePath != null && imagePath.endsWith("zenbelor");

        return galleryData;
    }

    public static Intent createMainIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Together these flags clear any existing task so MainActivity starts as the root of a new
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        } else {
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }

        return intent;
    }

    public static Typeface loadTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/ARLRDBD.TTF");
    }

    /**
     * Remove a gallery from internal/external storage
     *
     * @param context
     * @param galleryPath the path to delete, it can be internal or external storage
     * @return true if the file was deleted
     */
    public static boolean removeGalleryItem(Context context, String galleryPath) {
        // isEmpty short-circuits, so a null or empty path returns false without touching disk; a
        // file that does not exist keeps its offline record.
        if (!TextUtils.isEmpty(galleryPath) && FileManager.deleteFile(context, galleryPath)) {
            OfflineGalleryRepository.deleteOfflineGalleryData(galleryPath);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Remove galleries from internal/external storage
     *
     * @param context
     * @param galleryPaths to delete, it can be internal or external storage
     */
    public static void removeGalleryItems(Context context, List<String> galleryPaths) {
        // Results are ignored: a path that fails to delete does not stop the rest.
        for (String path : galleryPaths) {
            removeGalleryItem(context, path);
        }
    }

    /**
     * Delete a gallery from internal/external storage
     *
     * @param context
     * @param path the path to delete, it can be internal or external storage
     * @return true if the file was deleted
     */
    public static boolean deleteGalleryItem(Context context, String path) {
        // A DocumentFile from StorageAccess is preferred; only when none is returned is a plain
        // file delete tried.
        DocumentFile documentFile = StorageAccess.getDocumentFile(context, new File(path), false);

        if (documentFile != null) {
            if (documentFile.delete()) {
                OfflineGalleryRepository.deleteOfflineGalleryData(path);
                return true;
            }
        } else {
            if (FileManager.deleteFile(context, path)) {
                OfflineGalleryRepository.deleteOfflineGalleryData(path);
                return true;
            }
        }

        return false;
    }

    /**
     * Delete galleries from internal/external storage
     *
     * @param context
     * @param paths to delete, it can be internal or external storage
     */
    public static void deleteGalleryItems(Context context, List<String> paths) {
        for (String path : paths) {
            deleteGalleryItem(context, path);
        }
    }

    public static boolean containsExternalNonZenbelorFile(Context context, List<String> filesToDelete) {
        for (String file : filesToDelete) {
            if (isExternalNonZenbelorFile(context, file)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isExternalNonZenbelorFile(Context context, String fileName) {
        boolean isExternal = false;

        if (!TextUtils.isEmpty(fileName)) {
            // A path counts as external when StorageAccess finds a storage root for it; the marker
            // match is case-insensitive through toLowerCase, and a null or empty name gives false.
            boolean isOnExternalStorage = StorageAccess.getStorageRootFor(context, new File(fileName)) != null;
            boolean isZenbelorFile = fileName.toLowerCase().contains("zenbelor");

            if (isOnExternalStorage && !isZenbelorFile) {
                isExternal = true;
            }
        }

        return isExternal;
    }
 }
