/*
 * Requests a count by POST with no parameters, parses a CountResponse and routes it through
 * ApiRequest's status handling. A new call made while one is in flight cancels the earlier one.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torlazo.zenbelor.network.response.CountResponse;

import java.util.HashMap;
import java.util.Map;

public class GetJoinedGroupCountApi extends ApiRequest {

    @Override
    public void execute(Context context, final ApiCallback callback) {
        executeWithTag(context, callback, this);
    }

    @Override
    public void executeWithTag(final Context context, final ApiCallback callback, final Object tag) {
        setTag(tag);
        if (isLoading()) {
            cancel(context, tag);
        }
        setLoading(true);

        // Always sends this empty map, so any params set through setParams are not sent by this
        // call.
        Map<String, String> paramMap = new HashMap<>();

        Response.Listener<String> listener = response -> {
            setLoading(false);
            try {
                CountResponse parsedResponse = JsonParser.parse(response, CountResponse.class);
                handleResponse(context, parsedResponse, callback);
            } catch (Exception e) {
                // Both failure paths go through handleError, so parse and network errors are
                // logged to Crashlytics as well as passed to the callback.
                handleError(callback, e);
            }
        };
        Response.ErrorListener errorListener = error -> {
            setLoading(false);
            handleError(callback, error);
        };

        CookieStringRequest request = new CookieStringRequest(Request.Method.POST, "http://photos.example/app/get_joined_group_count", paramMap, listener, errorListener);
        NetworkManager.getInstance(context).addToRequestQueue(request, tag);
    }
}
