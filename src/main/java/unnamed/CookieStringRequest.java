package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.torlazo.zenbelor.MainApplication;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CookieStringRequest extends rm {

    private ro.b<String> listener;
    private Map<String, String> params;

    public CookieStringRequest(int method, String url,
                               Map<String, String> params,
                               ro.b<String> listener,
                               ro.a errorListener) {
        super(method, url, errorListener);
        log("onStart JSONCookieRequest");
        this.listener = listener;
        this.params = params;

        /** show params */
        try {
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
            AppStateStore.saveString("last_server_params", outParamStr);
        } catch (Exception e) {
            Logger.log("params exception = " + e.getMessage());
        }

        a(new rh(150000, 0, 0.0F));
    }

    @Override
    protected Map<String, String> n() {
        return this.params;
    }

    @Override
    protected ro<String> a(rl response) {
        saveSessionCookie(response.c);

        ro<String> parsedResponse;
        try {
            String json = new String(response.b, "UTF-8");

            Logger.log("network response of " + d() + " = " + json);
            Logger.log("network response time of " + d() + " = " + response.e + "ms");

            parsedResponse = ro.a(json, f());
        } catch (UnsupportedEncodingException e) {
            CrashReporter.report(e);
            parsedResponse = ro.a(new String(response.b, Charset.forName("UTF-8")), f());
        }

        return parsedResponse;
    }

    @Override
    protected void b(Object response) {
        String stringResponse = (String) response;
        handleResponse(stringResponse);
    }

    protected void handleResponse(String response) {
        AppStateStore.saveString("last_server_response", response);

        listener.a(response);
    }

    @Override
    public void b(VolleyError error) {
        ErrorReporter.getInstance().report(error);

        if (error.a != null) {
            String errorData = null;

            try {
                errorData = new String(error.a.b, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                CrashReporter.report(e);
            }
            Logger.log(errorData);

            Logger.log("network error response time of " + d() + " = " + error.a.e + "ms");
        } else {
            Logger.log("volley network response is null");
        }

        super.b(error);
    }

    @Override
    public Map<String, String> i() throws AuthFailureError {
        Map<String, String> superHeaders = super.i();
        Map<String, String> headers;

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
        String main_key = "Set-Cookie";
        if (headers != null) {
            if (headers.containsKey(main_key) && headers.get(main_key).startsWith("ci_session")) {
                String fullCookie = headers.get(main_key);

                log("check session cookie : full cookie = " + fullCookie);

                if (fullCookie.length() > 0) {
                    String[] splitSessionId = fullCookie.split(";");
                    String getSessionId = splitSessionId[0];
                    String[] splitRequiredId = getSessionId.split("=");

                    String cookie = splitRequiredId[1];

                    log("check session cookie : required cookie = " + cookie);
                    PreferenceStore.putString2(MainApplication.getAppContext(), "ci_session", cookie);
                }
            } else {
                log("no key on header");
            }
        }
    }

    //Adds session cookie to headers if exists.
    public final void addSessionCookie(Map<String, String> headers) {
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
