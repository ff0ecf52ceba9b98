/*
 * Robolectric tests of three parts of the network layer. They feed responses straight into
 * CookieStringRequest and read back its headers. They run VersionChecker against the shared stub
 * server with plain http switched off, and send parsed bodies through
 * SetLongLatRequest.handleResponse. The version test changes state on the shared TestServer and
 * puts it back in a finally block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.torlazo.zenbelor.TestServer;
import com.torlazo.zenbelor.network.response.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sessionCookieIsStoredFromSetCookieAndSentBack() throws Exception {
        // The request has empty params and listeners that do nothing; before any response it sends
        // no Cookie header.
        CookieStringRequest request = new CookieStringRequest(Request.Method.POST,
                "http://app.example/app/set_token", new HashMap<>(), response -> { }, error -> { });
        assertFalse(request.getHeaders().containsKey("Cookie"));

        // Only the name=value part of the session cookie is kept; path and HttpOnly are dropped,
        // and the body comes back unchanged.
        Response<String> parsed = request.parseNetworkResponse(
                networkResponse("{\"status_code\":\"1\"}", "ci_session=abc123; path=/; HttpOnly"));
        assertEquals("{\"status_code\":\"1\"}", parsed.result);
        assertEquals("ci_session=abc123", request.getHeaders().get("Cookie"));

        // another cookie does not replace the session
        request.parseNetworkResponse(networkResponse("{}", "other=1; path=/"));
        // The session value is the same as before.
        assertEquals("ci_session=abc123", request.getHeaders().get("Cookie"));

        // an emptied session cookie, as on logout, ends the session
        request.parseNetworkResponse(networkResponse("{}", "ci_session=; path=/"));
        assertFalse(request.getHeaders().containsKey("Cookie"));
    }

    @Test
    public void versionCheckOverTlsOffersTheUpdatePage() throws Exception {
        StubServer server = TestServer.get();
        // The server reports version 2, which leads the check to show the update dialog.
        server.versionCode = 2;
        // With plain http unreachable, the update page is expected to be the https address.
        TestServer.reachable("http", false);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            VersionChecker.checkVersion(activity);
            // The check completes asynchronously, so this waits until its dialog appears.
            TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the main-thread work queued by the button click, so the started activity can be
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("https://app.example/apk/", shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            // The stub server is shared by other tests, so its version and reachability are put
            // back even when an assertion fails.
            server.versionCode = 1;
            TestServer.serverReachable(true);
        }
    }

    @Test
    public void handleResponseBranchesOnStatusCode() {
        // Status "1" goes to onResponse with the message; "0" goes to onError with the message, or
        // "Connection failed" if there is none; an empty body or a missing status gives "Invalid
        // server response".
        assertEquals("response done", handle("{\"status_code\":\"1\",\"message\":\"done\"}"));
        assertEquals("error Group name taken", handle("{\"status_code\":\"0\",\"message\":\"Group name taken\"}"));
        assertEquals("error Connection failed", handle("{\"status_code\":\"0\"}"));
        assertEquals("error Invalid server response", handle(""));
        assertEquals("error Invalid server response", handle("{\"message\":\"no status\"}"));
    }

    private String handle(String body) {
        // A one-element array lets the anonymous callback store its result; reading it right after
        // the call relies on handleResponse calling back synchronously.
        String[] outcome = new String[1];
        new SetLongLatRequest().handleResponse(context, JsonParser.parse(body, BaseResponse.class),
                new ApiCallback() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        outcome[0] = "response " + response.getMessage();
                    }

                    @Override
                    public void onError(String error) {
                        outcome[0] = "error " + error;
                    }
                });
        return outcome[0];
    }

    /**
     * A 200 response with one Set-Cookie header, as parseNetworkResponse receives it.
     */
    private static NetworkResponse networkResponse(String body, String setCookie) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Set-Cookie", setCookie);
        return new NetworkResponse(200, body.getBytes(StandardCharsets.UTF_8), headers, false);
    }
}
