/*
 * Posts this request's parameters to the shared_images endpoint and delivers the body parsed as a
 * GalleryResponse. While an earlier call is still loading, a new call only logs and returns; it
 * queues nothing and never invokes its own callback. Otherwise it sets the loading flag, which
 * both listeners clear before reporting.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torlazo.zenbelor.network.response.GalleryResponse;

public class SharedImagesRequest extends ApiRequest {
    @Override
    public void execute(Context context, ApiCallback apiCallback) {
        this.executeWithTag(context, apiCallback, this);
    }

    @Override
    public void executeWithTag(final Context context, final ApiCallback apiCallback, Object tag) {
        this.setTag(tag);
        if (this.isLoading()) {
            // This call's callback is never invoked; the earlier call's callback still receives
            // its result.
            Logger.log("get share image request is still requesting");
        } else {
            this.setLoading(true);
            Response.Listener<String> success = (response) -> {
                SharedImagesRequest.this.setLoading(false);
                try {
                    handleResponse(context, JsonParser.parse(response, GalleryResponse.class), apiCallback);
                } catch (Exception e) {
                    // Parse or handling failures reach onError as the exception message.
                    apiCallback.onError(e.getMessage());
                }
            };
            Response.ErrorListener error = (e) -> {
                SharedImagesRequest.this.setLoading(false);
                apiCallback.onError(e.getMessage());
            };
            CookieStringRequest request = new CookieStringRequest(
                    Request.Method.POST,
                    "http://app.example/app/shared_images",
                    this.getParams(),
                    success,
                    error
            );
            NetworkManager.getInstance(context).addToRequestQueue(request, tag);
        }
    }
}
