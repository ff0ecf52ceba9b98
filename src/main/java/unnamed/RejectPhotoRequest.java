/*
 * Posts this request's parameters to the reject_photo_request endpoint and reports the parsed
 * BaseResponse or the error message. A repeated call while still loading first cancels requests
 * keyed by this object, then sets the flag again. Both listeners clear the flag before calling
 * back.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torlazo.zenbelor.network.response.BaseResponse;

public class RejectPhotoRequest extends ApiRequest {

    @Override
    public void execute(Context context, ApiCallback apiCallback) {
        this.executeWithTag(context, apiCallback, this);
    }

    @Override
    public void executeWithTag(final Context context, final ApiCallback apiCallback, Object tag) {
        this.setTag(tag);
        if (this.isLoading()) {
            // The cancel key is this object, whatever tag was passed in.
            NetworkManager.getInstance(context).cancelAll(this);
        }
        this.setLoading(true);
        Response.Listener<String> success = (response) -> {
            RejectPhotoRequest.this.setLoading(false);
            try {
                handleResponse(context,
                        JsonParser.parse(response, BaseResponse.class),
                        apiCallback);
            } catch (Exception e) {
                // Parse or handling failures reach onError as the exception message.
                apiCallback.onError(e.getMessage());
            }
        };
        Response.ErrorListener error = (e) -> {
            RejectPhotoRequest.this.setLoading(false);
            apiCallback.onError(e.getMessage());
        };
        CookieStringRequest request = new CookieStringRequest(
                Request.Method.POST,
                "http://app.example/app/reject_photo_request",
                this.getParams(),
                success,
                error
        );
        // Queued through the overload that takes no tag.
        NetworkManager.getInstance(context).addToRequestQueue(request);
    }
}
