package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.torlazo.zenbelor.network.response.BaseResponse;

public class JoinEventRequest extends BaseRequest {

    private boolean unjoin;

    public JoinEventRequest(boolean unjoin) {
        this.unjoin = unjoin;
    }

    @Override
    public void execute(Context context, ApiCallback apiCallback) {
        this.executeWithTag(context, apiCallback, this);
    }

    @Override
    public void executeWithTag(final Context context, final ApiCallback apiCallback, Object tag) {
        this.setTag(tag);
        if (this.isLoading()) {
            NetworkManager.getInstance(context).cancelAll(this);
        }
        this.setLoading(true);
        String url = unjoin ? "http://app.example/event/unjoin" : "http://app.example/event/join";
        Listeners.ResponseListener<String> success = (response) -> {
            JoinEventRequest.this.setLoading(false);
            try {
                handleResponse(context,
                        JsonParser.parse(response, BaseResponse.class),
                        apiCallback);
            } catch (Exception e) {
                apiCallback.onError(e.getMessage());
                CrashReporter.report(e);
            }
        };
        Listeners.ErrorListener error = (e) -> {
            JoinEventRequest.this.setLoading(false);
            apiCallback.onError(e.getMessage());
        };
        CookieStringRequest request = new CookieStringRequest(
                Request.Method.POST,
                url,
                this.getParams(),
                success,
                error
        );
        NetworkManager.getInstance(context).addToRequestQueue(request, tag);
    }
}
