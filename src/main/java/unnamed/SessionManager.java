/*
 * Handles login and session renewal against the server. authenticate exchanges a stored external
 * token for an internal one under a blocking progress dialog. reauthenticate sends the stored
 * internal token to refresh the server session, either with default toasts or with caller-supplied
 * actions. Both use CookieStringRequest, so a reply also stores any new session cookie. On success
 * the user id and name go to AppSettings and become Crashlytics identifiers. The dialog lives in a
 * static field, guarded by class-level synchronized methods.
 */
package unnamed;

import com.crashlytics.android.Crashlytics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.activity.LoginActivity;
import com.torlazo.zenbelor.network.response.AuthResponse;
import com.torlazo.zenbelor.network.response.BaseAuthResponse;
import com.torlazo.zenbelor.receiver.InstallReceiver;

import java.util.HashMap;
import java.util.Map;

public class SessionManager {

    /**
     * Only one dialog is held at a time; showProgressDialog replaces any previous one.
     */
    private static ProgressDialog progressDialog;

    /**
     * synchronized covers only building and queuing the request; the reply is handled later on the
     * delivery thread, outside the lock.
     */
    public static synchronized void authenticate(Activity activity, String authProvider, Runnable firstAuthSuccess) {
        // Shown before the token check, so the empty-token path must dismiss it too.
        showProgressDialog(activity);

        String externalAuthToken = PreferenceStore.getString(activity, "external_auth_token", "");
        // With no external token nothing is sent, and the user sees an error toast.
        if (TextUtils.isEmpty(externalAuthToken)) {
            dismissProgressDialog();
            MessageUtils.showToast(activity, R.string.application_error);
        } else {
            final Map<String, String> params = new HashMap<>();
            params.put("token_id", externalAuthToken);
            // Falls back to an empty string when no device token has been stored.
            params.put("token_gcm", PreferenceStore.getString(activity, "gcm_device_token", ""));
            String deviceId = AndroidUtils.getDeviceId(activity);
            // A null device id is replaced by a fixed label, so the param is always present.
            if (deviceId == null) {
                deviceId = "Unknown Device";
            }
            params.put("device_id", deviceId);
            params.put("auth_provider", authProvider);
            final CookieStringRequest request = new CookieStringRequest(
                    Request.Method.POST,
                    "https://photos.example/app/auth",
                    params,
                    response -> {
                        dismissProgressDialog();
                        try {
                            // handleAuthResponse shows its own toasts on failure; only a true
                            // result runs the success action, posted to the activity's UI thread.
                            if (handleAuthResponse(JsonParser.parse(response, AuthResponse.class), activity)) {
                                if (firstAuthSuccess != null) {
                                    activity.runOnUiThread(firstAuthSuccess);
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure, or a null parsed response failing in
                            // handleAuthResponse, lands here, and the raw body is logged for
                            // diagnosis.
                            MessageUtils.showToast(activity, "Invalid server response");
                            Logger.logError(e);
                            ServerResponseLogger.logServerResponse(response);
                        }
                    },
                    error -> {
                        dismissProgressDialog();
                        Logger.logError(error, "error");
                        MessageUtils.showToast(activity, "Connection failed");
                    });
            // Tagged with the activity, so cancelling that activity's requests also drops this
            // login.
            NetworkManager.getInstance(activity).addToRequestQueue(request, activity);
        }
    }

    /**
     * Keeps the request's default 150-second single-attempt policy and takes only a success
     * action: failures show toasts, and status "0" opens the login screen. ApiRequest uses this
     * for its status "2" retry.
     */
    public static synchronized void reauthenticate(Context context, Runnable authSuccess) {
        CookieStringRequest request = buildReauthRequest(context,
                authSuccess,
                null,
                null,
                null,
                null);
        // A null request means no internal token was stored; buildReauthRequest has already shown
        // a toast.
        if (request != null) {
            NetworkManager.getInstance(context).addToRequestQueue(request, context);
        }
    }

    public static synchronized void reauthenticateWithCallbacks(Context context,
                                                                Runnable authSuccess,
                                                                Runnable signOutAction,
                                                                Runnable invalidServerResponseAction,
                                                                Runnable connectionFailedAction,
                                                                Runnable noInternetAction) {
        CookieStringRequest request = buildReauthRequest(context,
                authSuccess,
                signOutAction,
                invalidServerResponseAction,
                connectionFailedAction,
                noInternetAction);
        if (request != null) {
            // Shortens the single attempt to 10 seconds, so the caller's failure actions run
            // sooner.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0F));
            NetworkManager.getInstance(context).addToRequestQueue(request, context);
        }
    }

    /**
     * Returns null when no internal token is stored, after running signOutAction or showing an
     * error toast. Otherwise it builds, but does not queue, the reauth POST. Each null action
     * falls back to a toast or the default behaviour.
     */
    private static synchronized CookieStringRequest buildReauthRequest(Context context,
                                                                       Runnable authSuccess,
                                                                       Runnable signOutAction,
                                                                       Runnable invalidServerResponseAction,
                                                                       Runnable connectionFailedAction,
                                                                       Runnable noInternetAction) {
        String internalAuthToken = AppSettings.getInternalAuthToken(context);
        CookieStringRequest request = null;

        if (TextUtils.isEmpty(internalAuthToken)) {
            if (signOutAction != null) {
                runOnMainThread(signOutAction);
            } else {
                MessageUtils.showToast(context, R.string.application_error);
            }
        } else {
            final Map<String, String> params = new HashMap<>();
            // Sent as "token", so CookieStringRequest masks it in its logs; "token_gcm" is masked
            // the same way.
            params.put("token", internalAuthToken);
            params.put("token_gcm", PreferenceStore.getString(context, "gcm_device_token", ""));
            String deviceId = AndroidUtils.getDeviceId(context);
            if (deviceId == null) {
                deviceId = "Unknown Device";
            }
            params.put("device_id", deviceId);

            final Response.Listener<String> responseListener = response -> {
                try {
                    BaseAuthResponse reauthResponse = JsonParser.parse(response, BaseAuthResponse.class);
                    // A null status, or any code other than "1" and "0", is ignored and no action
                    // runs.
                    if (reauthResponse.getStatusCode() != null) {
                        switch (reauthResponse.getStatusCode()) {
                            // "1" refreshes the stored identity and then posts authSuccess, e.g.
                            // the rerun of a request that got status "2".
                            case "1":
                                AppSettings.setUserId(context, reauthResponse.getUserId());
                                AppSettings.setUsername(context, reauthResponse.getUsername());
                                saveUserSession(reauthResponse.getUserId(), reauthResponse.getUsername());
                                if (authSuccess != null) {
                                    runOnMainThread(authSuccess);
                                }
                                break;
                            // "0" means the internal token was rejected, so the user is signed
                            // out.
                            case "0":
                                if (signOutAction != null) {
                                    runOnMainThread(signOutAction);
                                } else {
                                    MessageUtils.showToast(context, R.string.internal_auth_token_invalid);

                                    // The clear-task and new-task flags empty the back stack so
                                    // the login screen stands alone; NEW_TASK also allows starting
                                    // it from a non-Activity context.
                                    Intent signOutIntent = new Intent(context, LoginActivity.class);
                                    signOutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(signOutIntent);
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Parse failures run the invalid-response action or show a toast, and are
                    // logged to both Crashlytics and Logger.
                    if (invalidServerResponseAction != null) {
                        runOnMainThread(invalidServerResponseAction);
                    } else {
                        MessageUtils.showToast(context, "Invalid server response");
                    }
                    Crashlytics.logException(e);
                    Logger.logError(e, "error");
                }
            };

            final Response.ErrorListener errorListener = error -> {
                // NoConnectionError is told apart from other Volley errors, such as timeouts or
                // server errors, which take the connection-failed branch.
                if (error instanceof NoConnectionError) {
                    if (noInternetAction != null) {
                        runOnMainThread(noInternetAction);
                    } else {
                        MessageUtils.showToast(context, "No internet connection");
                    }
                } else {
                    if (connectionFailedAction != null) {
                        runOnMainThread(connectionFailedAction);
                    } else {
                        MessageUtils.showToast(context, "Connection failed");
                    }
                }
            };

            request = new CookieStringRequest(
                    Request.Method.POST,
                    "https://photos.example/app/reauth",
                    params,
                    responseListener,
                    errorListener);
        }

        return request;
    }

    /** Returns true if authentication was successful */
    private static boolean handleAuthResponse(AuthResponse response, Activity activity) {
        boolean success = false;
        // An empty status shows an error and returns false; a null response throws here and is
        // caught by authenticate's listener.
        if (TextUtils.isEmpty(response.getStatusCode())) {
            MessageUtils.showToast(activity, "Invalid server response");
        } else {
            switch (response.getStatusCode()) {
                case "1":
                    // Status "1" counts as success only with a non-empty token. That token is
                    // stored as the internal token later sent by reauthentication, along with the
                    // user id and name, and the install referrer is sent at the same point.
                    if (TextUtils.isEmpty(response.getToken())) {
                        MessageUtils.showToast(activity, "Connection failed");
                    } else {
                        AppSettings.setInternalAuthToken(activity, response.getToken());
                        AppSettings.setUserId(activity, response.getUserId());
                        AppSettings.setUsername(activity, response.getUsername());
                        saveUserSession(response.getUserId(), response.getUsername());
                        InstallReceiver.sendReferrer(activity);
                        success = true;
                    }
                    break;
                // "0" shows a toast and returns false; any other status returns false without a
                // message.
                case "0":
                    MessageUtils.showToast(activity, "Connection failed");
                    break;
            }
        }

        return success;
    }

    private static void saveUserSession(String userId, String username) {
        // Tags later Crashlytics reports with the signed-in user.
        Crashlytics.setUserIdentifier(userId);
        Crashlytics.setUserName(username);
    }

    private static synchronized void showProgressDialog(Activity activity) {
        // Dismisses any existing dialog first, so the static field never loses track of one that
        // is still shown.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(activity);
        // Not cancelable, so the user cannot dismiss it with back while the login is pending.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.show();
    }

    private static synchronized void dismissProgressDialog() {
        if (progressDialog != null) {
            // Nulling the field makes a second dismiss call do nothing.
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    private static void runOnMainThread(Runnable runnable) {
        // new Handler() binds to the calling thread's Looper, so the runnable is queued on that
        // thread rather than run inline. A calling thread without a Looper makes the constructor
        // throw.
        Handler handler = new Handler();
        handler.post(runnable);
    }
}
