/*
 * Base for the endpoint wrappers: a subclass queues its request and passes the parsed reply to
 * handleResponse, which maps the server status code to success, error, or a
 * reauthenticate-and-retry. The params map, tag and loading flag live on the instance, so one
 * instance keeps one set of state across repeated calls.
 */
package unnamed;

import com.crashlytics.android.Crashlytics;

import android.content.Context;
import android.text.TextUtils;

import com.torlazo.zenbelor.network.response.BaseResponse;

import java.util.Map;

public abstract class ApiRequest {

    private Map<String, String> params = null;
    private Object tag;
    /**
     * Set by subclasses while a request is in flight; several of them cancel the earlier tagged
     * request when it is still true.
     */
    private boolean loading;

    public abstract void execute(Context context, ApiCallback callback);
    public abstract void executeWithTag(Context context, ApiCallback callback, Object tag);

    protected boolean isLoading() {
        return loading;
    }

    protected void setLoading(boolean isLoading) {
        this.loading = isLoading;
    }

    /**
     * Cancels every queued request that shares the tag, not only the ones started by this
     * instance.
     */
    public void cancel(Context context, Object tag) {
        NetworkManager.getInstance(context).cancelAll(tag);
    }

    /**
     * Keeps the map reference as given and returns this for chaining, e.g. new
     * GetNewsApi().setParams(map).execute(ctx, cb).
     */
    public ApiRequest setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    protected void setTag(Object tag) {
        this.tag = tag;
    }

    public Map<String, String> getParams() {
        return params;
    }

    protected void handleResponse(final Context context, BaseResponse response, final ApiCallback callback) {
        // A null response or an empty status code is treated as a malformed reply.
        if (response == null || TextUtils.isEmpty(response.getStatusCode())) {
            handleError(callback, new Exception("Invalid server response"));
        } else {
            // Any code other than "0", "1" or "2" matches no case, so the callback is not called
            // at all.
            switch (response.getStatusCode()) {
                case "1":
                    callback.onResponse(response);
                    break;
                // "0" is a server-side failure; its message is passed on, falling back to
                // "Connection failed" when empty.
                case "0":
                    String message = response.getMessage();

                    if (TextUtils.isEmpty(message)) {
                        message = "Connection failed";
                    }
                    handleError(callback, new Exception(message));
                    break;
                // "2" means the session expired: after a successful reauth the same request is
                // rerun with the stored tag. The flag is cleared first so the rerun does not
                // cancel requests under its own tag.
                case "2":
                    setLoading(false);
                    SessionManager.reauthenticate(context, () -> {
                        if (tag == null) {
                            execute(context, callback);
                        } else {
                            executeWithTag(context, callback, tag);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Logs the exception to Crashlytics before passing only its message to the callback.
     */
    protected void handleError(ApiCallback callback, Exception exception) {
        Crashlytics.logException(exception);
        callback.onError(exception.getMessage());
    }
}
