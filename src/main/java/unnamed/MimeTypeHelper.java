package unnamed;

import android.content.Context;
import android.net.Uri;

import java.net.URLConnection;

public class MimeTypeHelper {

    /**
     * The content resolver knows the type of a content uri. A file uri, such as a crop output,
     * gets the type its file extension names, or null for an unknown extension.
     */
    public static String getMimeType(Uri uri, Context context) {
        String mimeType = context.getContentResolver().getType(uri);
        if (mimeType == null) {
            mimeType = URLConnection.guessContentTypeFromName(uri.getPath());
        }
        return mimeType;
    }
}
