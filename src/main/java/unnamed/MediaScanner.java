package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public class MediaScanner {

    /**
     * Let the media scanner pick up the file at the given path
     *
     * @param context {@link Context} a Context
     * @param path the path to file to scan
     */
    public static void scanFile(Context context, String path) {
        // KitKat and later request a scan of the single file. Older versions fall back to a
        // media-mounted broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            broadcastScanFile(context, path);
        }
        else {
            // The old broadcast needs a file uri, so the scheme is prefixed to the raw path.
            broadcastMediaMounted(context, Uri.parse("file://" + path));
        }
    }

    public static void scanFile(Context context, File file) {
        scanFile(context, file.getAbsolutePath());
    }

    private static void broadcastMediaMounted(Context context, Uri uri) {
        // This guard keeps the media-mounted broadcast off KitKat and later. Only scanFile's
        // older-version branch calls this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            throw new IllegalStateException("This method must be used for version < KITKAT only");
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, uri);
        context.sendBroadcast(intent);
    }

    private static void broadcastScanFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);

        context.sendBroadcast(intent);
    }
}
