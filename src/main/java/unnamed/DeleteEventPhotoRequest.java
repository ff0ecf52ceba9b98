/*
 * Posts this request's parameters to the delete_event_photo endpoint and reports the result
 * through an ApiCallback. If an earlier call is still loading, everything queued under the tag is
 * cancelled before the new POST is queued. Both listeners clear the loading flag before reporting.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torlazo.zenbelor.network.response.BaseResponse;

public class DeleteEventPhotoRequest extends ApiRequest {

    @Override
    public void execute(Context context, ApiCallback apiCallback) {
        this.executeWithTag(context, apiCallback, this);
    }

    @Override
    public void executeWithTag(final Context context, final ApiCallback apiCallback, Object tag) {
        this.setTag(tag);
        // Volley does not deliver responses for cancelled requests, so the superseded call's
        // callback stays silent.
        if (this.isLoading()) {
            NetworkManager.getInstance(context).cancelAll(tag);
        }
        this.setLoading(true);
        Response.Listener<String> success = (response) -> {
            DeleteEventPhotoRequest.this.setLoading(false);
            try {
                handleResponse(context,
                        JsonParser.parse(response, BaseResponse.class),
                        apiCallback);
            } catch (Exception e) {
                // Parse or handling failures arrive as the exception message, which may be null.
                apiCallback.onError(e.getMessage());
            }
        };
        Response.ErrorListener error = (e) -> {
            DeleteEventPhotoRequest.this.setLoading(false);
            apiCallback.onError(e.getMessage());
        };
        CookieStringRequest request = new CookieStringRequest(
                Request.Method.POST,
                "http://app.example/event/delete_event_photo",
                this.getParams(),
                success,
                error
        );
        NetworkManager.getInstance(context).addToRequestQueue(request, tag);
    }
}
