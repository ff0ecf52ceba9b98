package unnamed;

import android.text.TextUtils;

public class ServerResponseLogger {

    /**
     * Always records an exception, even for a non-empty response. An empty or null response stores
     * a fixed placeholder text.
     */
    public static void logServerResponse(String response) {
        if(!TextUtils.isEmpty(response)) {
            AppStateStore.setString("last_server_response", response);
        } else {
            AppStateStore.setString("last_server_response","response is empty");
        }
        AppStateStore.logException(new Exception("Invalid server response"));
    }
    
}
