/*
 * Posts this request's parameters to the v2 search_new_notification endpoint and delivers the body
 * parsed as a GetNotificationResponse. A repeated call while the previous one is loading first
 * cancels it through the inherited helper, so only the latest result reaches the callback. Both
 * listeners clear the loading flag before reporting.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torlazo.zenbelor.network.response.GetNotificationResponse;

public class SearchNewNotificationRequest extends ApiRequest {

    //region API CALL

    @Override
    public void execute(Context context, ApiCallback apiCallback) {
        // Uses the instance itself as the tag.
        this.executeWithTag(context, apiCallback, this);
    }

    @Override
    public void executeWithTag(final Context context, final ApiCallback apiCallback, Object tag) {
        this.setTag(tag);
        if (this.isLoading()) {
            this.cancel(context, tag);
        }
        this.setLoading(true);
        Response.Listener<String> success = (response) -> {
            SearchNewNotificationRequest.this.setLoading(false);
            try {
                handleResponse(context, JsonParser.parse(response, GetNotificationResponse.class), apiCallback);
            } catch (Exception e) {
                // Parse or handling failures reach onError as the exception message, which may be
                // null.
                apiCallback.onError(e.getMessage());
            }
        };
        Response.ErrorListener error = (e) -> {
            SearchNewNotificationRequest.this.setLoading(false);
            apiCallback.onError(e.getMessage());
        };
        CookieStringRequest request = new CookieStringRequest(
                Request.Method.POST,
                "http://app.example/v2/search_new_notification",
                this.getParams(),
                success,
                error
        );
        NetworkManager.getInstance(context).addToRequestQueue(request, tag);
    }
    //endregion

}
