/*
 * Turns an HTML string into styled text, using fromHtml with legacy mode on Android N and later
 * and the one-argument form on earlier versions.
 */
package unnamed;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlTextHelper {

    @SuppressWarnings("deprecation")
    public static Spanned toSpanned(String text) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(text);
        }

        return result;
    }
}
