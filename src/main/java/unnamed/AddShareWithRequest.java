/*
 * Posts this request's parameters to the add_share_with endpoint and reports the outcome through
 * an ApiCallback. executeWithTag sets the loading flag and builds a success listener and an error
 * listener, and each of them clears that flag before calling back. It then queues a
 * cookie-carrying POST under the given tag. Unlike several sibling requests, it never cancels an
 * earlier call that is still in flight.
 */
package unnamed;

import com.crashlytics.android.Crashlytics;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torlazo.zenbelor.network.response.BaseResponse;

public class AddShareWithRequest extends ApiRequest {

    @Override
    public void execute(Context context, ApiCallback apiCallback) {
        // Uses the instance itself as the queue tag.
        this.executeWithTag(context, apiCallback, this);
    }

    @Override
    public void executeWithTag(final Context context, final ApiCallback apiCallback, Object tag) {
        this.setTag(tag);
        this.setLoading(true);
        Response.Listener<String> success = (response) -> {
            AddShareWithRequest.this.setLoading(false);
            try {
                handleResponse(context,
                        JsonParser.parse(response, BaseResponse.class),
                        apiCallback);
            } catch (Exception e) {
                apiCallback.onError(e.getMessage());
                // Only failures while parsing or handling the body reach Crashlytics; network
                // errors are reported to the callback alone.
                Crashlytics.logException(e);
            }
        };
        Response.ErrorListener error = (e) -> {
            AddShareWithRequest.this.setLoading(false);
            apiCallback.onError(e.getMessage());
        };
        CookieStringRequest request = new CookieStringRequest(
                Request.Method.POST,
                "http://app.example/app/add_share_with",
                this.getParams(),
                success,
                error
        );
        NetworkManager.getInstance(context).addToRequestQueue(request, tag);
    }
}
