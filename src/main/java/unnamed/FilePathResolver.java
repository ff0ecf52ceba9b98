package unnamed;

import android.content.Context;
import android.net.Uri;

public class FilePathResolver {

    /**
     * The file path of a file uri, or null for any other scheme.
     */
    public static String getPath(Context context, Uri uri) {
        return "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }
}
