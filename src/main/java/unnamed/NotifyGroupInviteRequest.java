/*
 * Posts this request's parameters over HTTPS to the notify_group_invite endpoint. It forwards the
 * parsed BaseResponse or an error message to the callback. It keeps no loading state and cancels
 * nothing, so each call sends its own request.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torlazo.zenbelor.network.response.BaseResponse;

public class NotifyGroupInviteRequest extends ApiRequest {

    @Override
    public void execute(Context context, ApiCallback apiCallback) {
        this.executeWithTag(context, apiCallback, this);
    }

    @Override
    public void executeWithTag(final Context context, final ApiCallback apiCallback, Object tag) {
        this.setTag(tag);
        Response.Listener<String> success = (response) -> {
            try {
                handleResponse(context,
                        JsonParser.parse(response, BaseResponse.class),
                        apiCallback);
            } catch (Exception e) {
                // Covers both JSON parsing failures and exceptions raised while handling the
                // response.
                apiCallback.onError(e.getMessage());
            }
        };
        Response.ErrorListener error = (volleyError) -> {
            // Volley's error message may be null.
            apiCallback.onError(volleyError.getMessage());
        };

        CookieStringRequest request = new CookieStringRequest(
                Request.Method.POST,
                "https://app.example/app/notify_group_invite",
                this.getParams(),
                success,
                error
        );
        NetworkManager.getInstance(context).addToRequestQueue(request, tag);
    }
}
