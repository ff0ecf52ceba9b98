/*
 * Requests the get_old_people_plus endpoint and delivers the body parsed as a PeopleResponse. A
 * call made while the previous one is still loading first cancels it through the inherited cancel
 * helper. It then sets the loading flag, which both listeners clear before reporting.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torlazo.zenbelor.network.response.PeopleResponse;

import java.util.HashMap;

public class GetOldPeoplePlusRequest extends ApiRequest {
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
        // Built fresh on each call, so nothing from getParams() is sent; the endpoint receives no
        // form fields.
        HashMap<String, String> params = new HashMap<>();
        Response.Listener<String> success = (response) -> {
            GetOldPeoplePlusRequest.this.setLoading(false);
            try {
                // Any failure while parsing or handling reaches onError with the exception's
                // message.
                handleResponse(context, JsonParser.parse(response, PeopleResponse.class), apiCallback);
            } catch (Exception e) {
                apiCallback.onError(e.getMessage());
            }

        };
        Response.ErrorListener error = (e) -> {
            GetOldPeoplePlusRequest.this.setLoading(false);
            apiCallback.onError(e.getMessage());
        };
        CookieStringRequest request = new CookieStringRequest(
                Request.Method.POST,
                "http://app.example/app/get_old_people_plus",
                params,
                success,
                error
        );
        NetworkManager.getInstance(context).addToRequestQueue(request, tag);
    }
}
