package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Turns a photo upright by the rotation its EXIF orientation records.
 */
public class ImageHelper {

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270); 0 when the file has no readable EXIF.
     */
    public static int getExifRotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Logger.log(e, "cannot read exif of %s", path);
            return 0;
        }
    }

    public static Bitmap rotateBitmap(String path, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(getExifRotation(path));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
