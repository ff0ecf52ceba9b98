/*
 * Reads and writes EXIF metadata: a capture date kept as yyyy:MM:dd HH:mm:ss in GMT+7, and an
 * owner stored in the user comment as "Original Owner:" followed by the current username. Failures
 * are logged rather than thrown.
 */
package unnamed;

import com.crashlytics.android.Crashlytics;

import android.content.Context;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoCacheHelper {

    public static void writeOwnerIfMissing(Context context, String imagePath) {
        // An existing user comment without the owner prefix parses as empty, so it is overwritten
        // here.
        if (TextUtils.isEmpty(getExifOwner(imagePath))) {
            writeOwnerExif(context, imagePath);
        }
    }

    public static long getExifDate(File file) {

        String dateString = "";

        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            dateString = exif.getAttribute(ExifInterface.TAG_DATETIME);
            // A missing tag, an unreadable file or an unparsable date all fall back to the file's
            // last-modified time.
            if (!TextUtils.isEmpty(dateString)) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH);
                // Uses the same zone and pattern as setExifDate, so a value written there reads
                // back to the same second.
                TimeUtil.setGmtPlus7(formatter);
                return formatter.parse(dateString).getTime();
            } else {
                return file.lastModified();
            }
        } catch (IOException | ParseException e) {
            return file.lastModified();
        }
    }

    public static void setExifDate(String path, long dateMillis) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH);
        TimeUtil.setGmtPlus7(formatter);

        try {
            ExifInterface exif = new ExifInterface(path);
            // Milliseconds are lost in formatting, and both date tags get the same text.
            String dateString = formatter.format(new Date(dateMillis));
            exif.setAttribute(ExifInterface.TAG_DATETIME, dateString);
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, dateString);
            exif.saveAttributes();
            Logger.debug("Set exif success from image " + path);
        } catch (Exception e) {
            Logger.logError(e, "Set exif failed from image %s", path);
        }
    }

    public static void writeOwnerExif(Context context, String imageFile) {
        try {
            ExifInterface exif = new ExifInterface(imageFile);

            Logger.debug("username = " + AppSettings.getUsername(context));
            exif.setAttribute(ExifInterface.TAG_USER_COMMENT, "Original Owner" + ":" + AppSettings.getUsername(context));
            exif.saveAttributes();
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
    }

    public static String getExifOwner(File file) {
        String owner = "";

        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            String userComment = exif.getAttribute(ExifInterface.TAG_USER_COMMENT);
            if (TextUtils.isEmpty(userComment)) {
                owner = "";
            } else if (userComment.startsWith("Original Owner" + ":")) {
                // The owner is everything after the first colon, which sits in the prefix, so
                // "Original Owner:user1" gives "user1" and a name with its own colon stays whole.
                owner = userComment.substring(userComment.indexOf(":") + 1);
            } else {
                owner = "";
            }
        } catch (IOException e) {
            Crashlytics.logException(e);
        }

        return owner;
    }

    public static String getExifOwner(String file) {
        return getExifOwner(new File(file));
    }
}
