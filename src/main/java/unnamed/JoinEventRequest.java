/*
 * Joins or leaves an event by posting this request's parameters to the matching event endpoint; a
 * flag fixed at construction picks which. A still-loading earlier call under the tag is cancelled,
 * then the loading flag is set, and both listeners clear it before reporting. Failures while
 * parsing or handling are also logged to Crashlytics.
 */
package unnamed;

import com.crashlytics.android.Crashlytics;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torlazo.zenbelor.network.response.BaseResponse;

public class JoinEventRequest extends ApiRequest {

    /**
     * True selects the unjoin endpoint and false the join endpoint; the value cannot change after
     * construction.
     */
    private boolean unjoin;

    public JoinEventRequest(boolean unjoin) {
        this.unjoin = unjoin;
    }

    @Override
    public void execute(Context context, ApiCallback apiCallback) {
        this.executeWithTag(context, apiCallback, this);
    }

    @Override
    public void executeWithTag(final Context context, final ApiCallback apiCallback, Object tag) {
        this.setTag(tag);
        if (this.isLoading()) {
            NetworkManager.getInstance(context).cancelAll(tag);
        }
        this.setLoading(true);
        // The URL is chosen on each call from the flag set at construction.
        String url = unjoin ? "http://app.example/event/unjoin" : "http://app.example/event/join";
        Response.Listener<String> success = (response) -> {
            JoinEventRequest.this.setLoading(false);
            try {
                handleResponse(context,
                        JsonParser.parse(response, BaseResponse.class),
                        apiCallback);
            } catch (Exception e) {
                apiCallback.onError(e.getMessage());
                // Logged after the callback has already been told of the error.
                Crashlytics.logException(e);
            }
        };
        Response.ErrorListener error = (e) -> {
            JoinEventRequest.this.setLoading(false);
            apiCallback.onError(e.getMessage());
        };
        CookieStringRequest request = new CookieStringRequest(
                Request.Method.POST,
                url,
                this.getParams(),
                success,
                error
        );
        NetworkManager.getInstance(context).addToRequestQueue(request, tag);
    }
}
