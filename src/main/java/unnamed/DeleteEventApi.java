/*
 * Posts an event deletion with the caller's params and routes the BaseResponse reply through
 * ApiRequest's status handling; the callback may be null.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.torlazo.zenbelor.network.response.BaseResponse;

public class DeleteEventApi extends ApiRequest {

    @Override
    public void execute(Context context, ApiCallback callback) {
        executeWithTag(context, callback, this);
    }

    @Override
    public void executeWithTag(final Context context, final ApiCallback callback, final Object tag) {
        setTag(tag);
        // The request is not guarded by the loading flag, so repeated calls each queue their own
        // deletion.
        CookieStringRequest request = new CookieStringRequest(
                Request.Method.POST,
                "http://photos.example/app/delete",
                getParams(),
                response -> {
                    // With a null callback the reply and any error are dropped without notice;
                    // with one, a parse failure surfaces only as its message.
                    if (callback != null) {
                        try {
                            BaseResponse parsedResponse = JsonParser.parse(response, BaseResponse.class);
                            handleResponse(context, parsedResponse, callback);
                        } catch (Exception e) {
                            callback.onError(e.getMessage());
                        }
                    }
                },
                error -> {
                    if (callback != null) {
                        callback.onError(error.getMessage());
                    }
                });
        NetworkManager.getInstance(context).addToRequestQueue(request, tag);
    }
}
