/*
 * Stores the latest server response as a Crashlytics key, with a placeholder when it is null or
 * empty, then logs a non-fatal exception so the key is attached to a report.
 */
package unnamed;

import com.crashlytics.android.Crashlytics;

import android.text.TextUtils;

public class ServerResponseLogger {

    public static void logServerResponse(String response) {
        if(!TextUtils.isEmpty(response)) {
            Crashlytics.setString("last_server_response", response);
        } else {
            Crashlytics.setString("last_server_response","response is empty");
        }
        Crashlytics.logException(new Exception("Invalid server response"));
    }
    
}
