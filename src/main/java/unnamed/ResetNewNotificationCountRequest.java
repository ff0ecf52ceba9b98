/*
 * Asks the reset_new_notification_count endpoint to reset the count, sends no form fields, and
 * reports the parsed BaseResponse. A still-loading earlier call is first cancelled through the
 * inherited helper. Unlike most sibling requests, both network errors and parse or handling
 * exceptions go through the inherited handleError instead of straight to onError.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torlazo.zenbelor.network.response.BaseResponse;

import java.util.HashMap;

public class ResetNewNotificationCountRequest extends ApiRequest {

    @Override
    public void execute(Context context, ApiCallback apiCallback) {
        this.executeWithTag(context, apiCallback, this);
    }

    @Override
    public void executeWithTag(final Context context, final ApiCallback apiCallback, Object tag) {
        this.setTag(tag);
        if (this.isLoading()) {
            this.cancel(context, tag);
        }
        this.setLoading(true);
        // Fresh and empty on each call, so parameters set on the request are not sent.
        HashMap<String, String> params = new HashMap<>();
        Response.Listener<String> success = (response) -> {
            ResetNewNotificationCountRequest.this.setLoading(false);
            try {
                handleResponse(context,
                        JsonParser.parse(response, BaseResponse.class),
                        apiCallback);
            } catch (Exception e) {
                // The loading flag was already cleared at the top of this listener.
                ResetNewNotificationCountRequest.this.handleError(apiCallback, e);
            }
        };
        Response.ErrorListener error = (e) -> {
            ResetNewNotificationCountRequest.this.setLoading(false);
            ResetNewNotificationCountRequest.this.handleError(apiCallback, e);
        };
        CookieStringRequest request = new CookieStringRequest(
                Request.Method.POST,
                "http://app.example/app/reset_new_notification_count",
                params,
                success,
                error
        );
        NetworkManager.getInstance(context).addToRequestQueue(request, tag);
    }
}
