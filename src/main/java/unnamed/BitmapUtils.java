/*
 * Scales a bitmap so it covers a target size without changing its aspect ratio, centres it, and
 * draws it into a new bitmap of exactly that size, which trims any overflow equally from both
 * sides.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class BitmapUtils {

    /**
     * Height comes before width in the parameter list.
     */
    public static Bitmap centerCrop(Bitmap src, int dstHeight, int dstWidth) {
        int widthOrg  = src.getWidth();
        int heightOrg = src.getHeight();

        float wr = dstWidth/(float)widthOrg;
        float hr = dstHeight/(float)heightOrg;

        // The larger ratio makes the image fill both sides of the target. For example, a 200x100
        // source into 100x100 gives wr 0.5 and hr 1.0, so ratio 1.0, a 200x100 scaled image, left
        // -50 and top 0.
        float ratio = Math.max(wr, hr);

        float widthScaled  = widthOrg  * ratio;
        float heightScaled = heightOrg * ratio;

        float left = (dstWidth - widthScaled) / 2;
        float top  = (dstHeight - heightScaled) / 2;

        RectF targetRect = new RectF(left, top, left + widthScaled, top + heightScaled);
        Bitmap dest = Bitmap.createBitmap(dstWidth, dstHeight, src.getConfig());
        new Canvas(dest).drawBitmap(src, null, targetRect, null);
        return dest;
    }
}
