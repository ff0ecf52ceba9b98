/*
 * Fetches one event's detail by GET, copying the caller's params into the URL query string, and
 * parses the reply as EventDetail. Overlapping calls cancel the earlier one.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torlazo.zenbelor.network.response.EventDetail;

import java.util.Map;

public class GetEventDetailApi extends ApiRequest {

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

        // Builds the query from the params map, e.g. {event_id=42, lang=en} gives
        // "?event_id=42&lang=en" in the map's iteration order. An empty map leaves just "?". Keys
        // and values are appended as given, and getParams must not be null here.
        StringBuilder queryParams = new StringBuilder();
        queryParams.append("?");
        for (Map.Entry<String, String> entry : getParams().entrySet()) {
            // A length above 1 means a pair already follows the "?", so a separator is needed
            // before the next one.
            if (queryParams.length() > 1) {
                queryParams.append("&");
            }
            queryParams.append(entry.getKey()).append("=").append(entry.getValue());
        }
        String url = "http://photos.example/event/get_event_detail" + queryParams.toString();

        Response.Listener<String> listener = response -> {
            setLoading(false);
            try {
                EventDetail parsedResponse = JsonParser.parse(response, EventDetail.class);
                handleResponse(context, parsedResponse, callback);
            } catch (Exception e) {
                callback.onError(e.getMessage());
            }
        };
        Response.ErrorListener errorListener = error -> {
            setLoading(false);
            callback.onError(error.getMessage());
        };

        // The same map is also handed to the request, while the URL already carries its entries.
        CookieStringRequest request = new CookieStringRequest(Request.Method.GET, url, getParams(), listener, errorListener);

        NetworkManager.getInstance(context).addToRequestQueue(request, tag);
    }
}
