/*
 * Loads comments with a POST of the caller's params and parses the reply as GetCommentResponse.
 * Overlapping calls cancel the earlier one through the shared tag and loading flag.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torlazo.zenbelor.network.response.GetCommentResponse;

public class GetCommentsApi extends ApiRequest {

    @Override
    public void execute(Context context, final ApiCallback callback) {
        executeWithTag(context, callback, this);
    }

    @Override
    public void executeWithTag(final Context context, final ApiCallback callback, final Object tag) {
        setTag(tag);
        // For example, with two quick page loads, the second finds loading true, cancels the first
        // by tag, and only the second's reply is delivered.
        if (isLoading()) {
            cancel(context, tag);
        }
        setLoading(true);

        Response.Listener<String> listener = response -> {
            setLoading(false);
            try {
                GetCommentResponse parsedResponse = JsonParser.parse(response, GetCommentResponse.class);
                handleResponse(context, parsedResponse, callback);
            } catch (Exception e) {
                // Parse failures skip Crashlytics and reach the callback as a message only.
                callback.onError(e.getMessage());
            }
        };
        Response.ErrorListener errorListener = error -> {
            setLoading(false);
            callback.onError(error.getMessage());
        };

        CookieStringRequest request = new CookieStringRequest(Request.Method.POST, "http://photos.example/app/load_comments", getParams(), listener, errorListener);
        NetworkManager.getInstance(context).addToRequestQueue(request, tag);
    }
}
