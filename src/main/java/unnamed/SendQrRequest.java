/*
 * Posts this request's parameters to the send_qr endpoint on the qr host and treats any successful
 * HTTP response as success without reading the body.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

public class SendQrRequest extends ApiRequest {
    @Override
    public void execute(Context context, ApiCallback apiCallback) {
        this.executeWithTag(context, apiCallback, this);
    }

    @Override
    public void executeWithTag(final Context context, final ApiCallback callback, Object tag) {
        this.setTag(tag);
        // The body is ignored and onResponse receives null, so the callback must not dereference
        // the response.
        Response.Listener<String> success = (response) -> callback.onResponse(null);
        Response.ErrorListener error = (e) -> {
            // Volley's error message may be null.
            callback.onError(e.getMessage());
        };

        CookieStringRequest request = new CookieStringRequest(
                Request.Method.POST,
                "http://qr.app.example/send_qr",
                this.getParams(),
                success,
                error
        );
        NetworkManager.getInstance(context).addToRequestQueue(request, tag);
    }
}
