/*
 * Volley string request that carries the server's ci_session cookie across calls: each reply's
 * Set-Cookie header is parsed and stored in PreferenceStore, and each outgoing request reads it
 * back into its Cookie header. The constructor logs the form params to Logger and Crashlytics,
 * masking values whose key contains "token". Replies and errors are logged and recorded before
 * they reach the listeners. Every request gets a single 150-second attempt.
 */
package unnamed;

import com.crashlytics.android.Crashlytics;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlazo.zenbelor.MainApplication;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CookieStringRequest extends Request<String> {

    /**
     * Receives the decoded body on delivery; deliverResponse goes through handleResponse, so a
     * subclass can intercept it there.
     */
    private Response.Listener<String> listener;
    /**
     * Returned by getParams, which Volley uses to build the form-encoded body.
     */
    private Map<String, String> params;

    public CookieStringRequest(int method, String url,
                               Map<String, String> params,
                               Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // log is a no-op, so this message is discarded.
        log("onStart JSONCookieRequest");
        this.listener = listener;
        this.params = params;

        /** show params */
        try {
            // Builds one line per param, e.g. {user=7, token_id=abc} gives "params user = 7" and
            // "params token_id = ***", in the map's iteration order. A null map throws inside the
            // try and is only logged.
            StringBuilder outParamBuilder = new StringBuilder();
            for (Map.Entry<String, String> item : params.entrySet()) {
                String key = item.getKey();
                String value = item.getValue();
                // keep auth tokens out of logs and crash reports
                if (key != null && key.contains("token")) {
                    value = "***";
                }
                outParamBuilder.append("params ").append(key).append(" = ").append(value).append("\n");
            }
            String outParamStr = outParamBuilder.toString();

            Logger.log(outParamStr);
            // Keeps the latest params as a Crashlytics custom key, so a later crash report shows
            // them.
            Crashlytics.setString("last_server_params", outParamStr);
        } catch (Exception e) {
            Logger.log("params exception = " + e.getMessage());
        }

        // A 150000 ms timeout with zero retries and no backoff: a slow request is never resent,
        // which matters for POSTs that change data.
        setRetryPolicy(new DefaultRetryPolicy(150000, 0, 0.0F));
    }

    @Override
    protected Map<String, String> getParams() {
        return this.params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Runs on Volley's network thread before the body is parsed, so the cookie is stored
        // before the listener sees the reply.
        saveSessionCookie(response.headers);

        Response<String> parsedResponse;
        try {
            // Decodes as UTF-8 regardless of any charset in the response headers.
            String json = new String(response.data, "UTF-8");

            Logger.log("network response of " + getUrl() + " = " + json);
            Logger.log("network response time of " + getUrl() + " = " + response.networkTimeMs + "ms");

            parsedResponse = Response.success(json, getCacheEntry());
        } catch (UnsupportedEncodingException e) {
            Crashlytics.logException(e);
            parsedResponse = Response.success(new String(response.data, Charset.forName("UTF-8")), getCacheEntry());
        }

        return parsedResponse;
    }

    @Override
    protected void deliverResponse(String response) {
        handleResponse(response);
    }

    protected void handleResponse(String response) {
        // Records the last body as a Crashlytics key before handing it on.
        Crashlytics.setString("last_server_response", response);

        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // Every error is logged to Crashlytics, including timeouts and no-connection errors.
        Crashlytics.logException(error);

        if (error.networkResponse != null) {
            String errorData = null;

            try {
                // When the error carries a body it is decoded and logged; a decoding failure
                // leaves errorData null, and that null is what gets logged.
                errorData = new String(error.networkResponse.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Crashlytics.logException(e);
            }
            Logger.log(errorData);

            Logger.log("network error response time of " + getUrl() + " = " + error.networkResponse.networkTimeMs + "ms");
        } else {
            Logger.log("volley network response is null");
        }

        // Calling super passes the error to the error listener given to the constructor.
        super.deliverError(error);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> superHeaders = super.getHeaders();
        Map<String, String> headers;

        // Volley's default getHeaders returns an immutable empty map, so a fresh HashMap is needed
        // before the Cookie entry can be added. A non-empty map is modified in place.
        if (superHeaders == null || superHeaders.equals(Collections.<String, String>emptyMap())) {
            headers = new HashMap<>();
        } else {
            headers = superHeaders;
        }
        addSessionCookie(headers);

        return headers;
    }

    //Parses cookie and saves
    public final void saveSessionCookie(Map<String, String> headers) {
        // Only a Set-Cookie value starting with "ci_session" is taken. "ci_session=abc123; path=/"
        // splits on ";" to "ci_session=abc123", then on "=" to store "abc123". With limit -1,
        // "ci_session=" stores an empty string, which addSessionCookie then skips. Replies without
        // the header leave the stored value unchanged.
        String setCookieKey = "Set-Cookie";
        if (headers != null) {
            if (headers.containsKey(setCookieKey) && headers.get(setCookieKey).startsWith("ci_session")) {
                String fullCookie = headers.get(setCookieKey);

                log("check session cookie : full cookie = " + fullCookie);

                if (fullCookie.length() > 0) {
                    String[] splitSessionId = fullCookie.split(";");
                    String sessionPair = splitSessionId[0];
                    String[] splitRequiredId = sessionPair.split("=", -1);

                    String cookie = splitRequiredId[1];

                    log("check session cookie : required cookie = " + cookie);
                    PreferenceStore.putString(MainApplication.getAppContext(), "ci_session", cookie);
                }
            } else {
                log("no key on header");
            }
        }
    }

    //Adds session cookie to headers if exists.
    public final void addSessionCookie(Map<String, String> headers) {
        // Prefixes the stored session to any existing Cookie header, e.g. stored "abc123" and
        // existing "x=1" give "ci_session=abc123; x=1". With nothing stored, the headers are left
        // alone.
        String sessionId = PreferenceStore.getString(MainApplication.getAppContext(), "ci_session", "");
        if (sessionId.length() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("ci_session").append("=").append(sessionId);
            if (headers.containsKey("Cookie")) {
                builder.append("; ").append(headers.get("Cookie"));
            }
            log("add session cookie : full session id = " + builder.toString());
            headers.put("Cookie", builder.toString());
        } else {
            log("add session cookie : session id length == 0 atau < 0");
        }
    }

    // No-op
    private void log(String message) {
    }
}
