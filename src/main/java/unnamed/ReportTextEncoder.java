package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ReportTextEncoder {

    /**
     * URL-encodes text in UTF-8, so that it can stand in a request value or a link's path segment
     * (the shared group link is read back with Uri.getPathSegments, which decodes it).
     */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
