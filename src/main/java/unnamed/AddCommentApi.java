/*
 * Posts a new comment through a cookie-carrying Volley request, parses the reply as an
 * AddCommentResponse and hands it to ApiRequest's shared status handling, which may reauthenticate
 * and rerun this same request.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torlazo.zenbelor.network.response.AddCommentResponse;

public class AddCommentApi extends ApiRequest {

    @Override
    public void execute(Context context, final ApiCallback callback) {
        // The request object is its own Volley tag, so a status "2" retry reruns under the same
        // tag and cancelAll with this instance drops only its requests.
        executeWithTag(context, callback, this);
    }

    @Override
    public void executeWithTag(final Context context, final ApiCallback callback, final Object tag) {
        setTag(tag);

        Response.Listener<String> listener = response -> {
            try {
                // A parse failure lands in the catch and reaches the callback as its message only,
                // without the Crashlytics logging that handleError adds.
                AddCommentResponse parsedResponse = JsonParser.parse(response, AddCommentResponse.class);
                handleResponse(context, parsedResponse, callback);
            } catch (Exception e) {
                callback.onError(e.getMessage());
            }
        };
        Response.ErrorListener errorListener = error -> callback.onError(error.getMessage());

        CookieStringRequest request = new CookieStringRequest(Request.Method.POST, "http://photos.example/app/add_comment", getParams(), listener, errorListener);
        NetworkManager.getInstance(context).addToRequestQueue(request, tag);
    }
}
