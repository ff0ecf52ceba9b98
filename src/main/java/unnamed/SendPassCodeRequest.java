/*
 * Posts this request's parameters over HTTPS to the send_pass_code endpoint and forwards the
 * parsed BaseResponse or the error message. No loading flag is kept and nothing is cancelled, so
 * repeated calls each send a POST.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torlazo.zenbelor.network.response.BaseResponse;

public class SendPassCodeRequest extends ApiRequest {
    @Override
    public void execute(Context context, ApiCallback apiCallback) {
        this.executeWithTag(context, apiCallback, this);
    }

    @Override
    public void executeWithTag(final Context context, final ApiCallback callback, Object tag) {
        this.setTag(tag);
        Response.Listener<String> success = (response) -> {
            try {
                handleResponse(context,
                        JsonParser.parse(response, BaseResponse.class),
                        callback);
            } catch (Exception e) {
                // Both listeners call the callback without a null check, so it must be non-null.
                callback.onError(e.getMessage());
            }
        };
        Response.ErrorListener error = (volleyError) -> {
            callback.onError(volleyError.getMessage());
        };

        CookieStringRequest request = new CookieStringRequest(
                Request.Method.POST,
                "https://app.example/app/send_pass_code",
                this.getParams(),
                success,
                error
        );
        NetworkManager.getInstance(context).addToRequestQueue(request, tag);
    }
}
