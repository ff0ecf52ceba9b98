/*
 * Robolectric tests cover LoginActivity and the session helpers against the stub server.
 * signInThrough sets a system property naming the account and clicks a provider button. It then
 * runs the provider activity that LoginActivity started for a result, feeds that result back, and
 * waits until an internal auth token is stored. nextScreenAfterOneSecond advances the main looper
 * by one second and reports the screen that LoginActivity moved on to. Some tests preset a token,
 * a ci_session value or the first-run flag before building the activity, because LoginActivity
 * reads these when it starts.
 */
package com.torlazo.zenbelor.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;
import com.torlazo.zenbelor.network.response.BaseResponse;
import unnamed.ApiCallback;
import unnamed.AppSettings;
import unnamed.GetJoinedGroupCountApi;
import unnamed.PreferenceStore;
import unnamed.SendPassCodeRequest;
import unnamed.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in and the session against the stub server (issue 3's jobs). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // READ_PHONE_STATE is granted before every test, so each sign-in flow runs with that
        // permission held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // Clears the account name that signInThrough sets, so it does not carry over into the next
        // test.
        System.clearProperty("signin.test.account");
        TestServer.serverReachable(true);
    }

    private LoginActivity signInThrough(int buttonId, Class<? extends Activity> standIn, String name) throws Exception {
        // The provider activity run below answers as this account; for example "alice" ends up as
        // the external token "google:alice".
        System.setProperty("signin.test.account", name);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(buttonId).performClick();
        // The button must start the given provider activity for a result, not as a plain launch.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(standIn.getName(), signIn.getComponent().getClassName());
        Activity account = Robolectric.buildActivity(standIn, signIn).setup().get();
        // Passes the provider activity's result code and intent back to LoginActivity, as
        // onActivityResult would receive them.
        shadowOf(login).receiveResult(signIn, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        // A non-empty internal token marks the end of sign-in with the server.
        TestServer.idleUntil(() -> !AppSettings.getInternalAuthToken(app).isEmpty());
        return login;
    }

    private Class<?> nextScreenAfterOneSecond(Activity from) {
        // The move to the next screen is delayed; advancing one second lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no next screen", next);
        // LoginActivity finishes itself whenever it moves on.
        assertTrue(from.isFinishing());
        try {
            // Turns the started component name into a Class so tests can compare it with class
            // literals; an unknown name fails the test.
            return Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void googleSignInStoresTheSessionAndOpensTheTutorialOnFirstRun() throws Exception {
        LoginActivity login = signInThrough(R.id.button_google_sign_in, GoogleSignInActivity.class, "alice");
        StubServer.User alice = server.user("alice");
        assertEquals(alice.token, AppSettings.getInternalAuthToken(app));
        assertEquals(alice.id, AppSettings.getUserId(app));
        assertEquals("google:alice", PreferenceStore.getString(app, "external_auth_token", ""));
        assertFalse(PreferenceStore.getString(app, "ci_session", "").isEmpty());
        // markFirstTimeDone was never called here, so the first run leads to the tutorial.
        assertEquals(TutorialActivity.class, nextScreenAfterOneSecond(login));
    }

    @Test
    public void facebookSignInOpensTheMainScreenAfterTheFirstRun() throws Exception {
        AppSettings.markFirstTimeDone(app);
        LoginActivity login = signInThrough(R.id.button_facebook_sign_in, FacebookActivity.class, "bob");
        assertEquals(server.user("bob").token, AppSettings.getInternalAuthToken(app));
        assertEquals(MainActivity.class, nextScreenAfterOneSecond(login));
    }

    @Test
    public void storedTokenReauthenticatesSilently() throws Exception {
        AppSettings.setInternalAuthToken(app, TestServer.signUp("carol").token);
        AppSettings.markFirstTimeDone(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a stored token, the SSO buttons are hidden at once while sign-in runs in the
        // background.
        assertEquals(View.GONE, login.findViewById(R.id.ll_sso_container).getVisibility());
        TestServer.idleUntil(() -> server.user("carol").id.equals(AppSettings.getUserId(app)));
        assertEquals(MainActivity.class, nextScreenAfterOneSecond(login));
    }

    @Test
    public void rejectedStoredTokenShowsTheSignInButtonsAgain() throws Exception {
        // The server does not know this token, so the sign-in buttons return along with the
        // access-denied toast.
        AppSettings.setInternalAuthToken(app, "unknown-token");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.idleUntil(() -> login.findViewById(R.id.ll_sso_container).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.login_server_access_denied), ShadowToast.getTextOfLatestToast());
    }

    /** A callback that keeps the response, or the error message. */
    private static ApiCallback into(AtomicReference<Object> answer) {
        // Both outcomes go into the same reference, so a String means an error and anything else
        // means a response, as the check further down relies on.
        return new ApiCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                answer.set(response);
            }

            @Override
            public void onError(String message) {
                answer.set(message);
            }
        };
    }

    @Test
    public void signInReauthenticationAndPassCodeGoOverTlsOnly() throws Exception {
        // With plain http switched off, each of the three steps below can only complete over
        // https.
        TestServer.reachable("http", false);
        signInThrough(R.id.button_google_sign_in, GoogleSignInActivity.class, "erin");
        AtomicBoolean reauthenticated = new AtomicBoolean();
        SessionManager.reauthenticate(app, () -> reauthenticated.set(true));
        TestServer.idleUntil(reauthenticated::get);
        AtomicReference<Object> answer = new AtomicReference<>();
        new SendPassCodeRequest().execute(app, into(answer));
        TestServer.idleUntil(() -> answer.get() != null);
        // The pass-code request succeeded only if the server now holds a pass code for the user.
        assertFalse(server.user("erin").passCode.isEmpty());
    }

    @Test
    public void noInternetToastsAndGoesOn() throws Exception {
        AppSettings.setInternalAuthToken(app, "any-token");
        AppSettings.markFirstTimeDone(app);
        // With a stored token but no server, LoginActivity shows the no-internet toast and still
        // moves on to the main screen.
        TestServer.serverReachable(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String expected = app.getString(R.string.login_no_internet_connection_error);
        TestServer.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class, nextScreenAfterOneSecond(login));
    }

    @Test
    public void continueOfflineOpensTheNextScreenWithoutSigningIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.b_continue_offline).performClick();
        assertEquals(TutorialActivity.class, nextScreenAfterOneSecond(login));
        // Continuing offline stores no token, and since the first run is not marked done it leads
        // to the tutorial.
        assertTrue(AppSettings.getInternalAuthToken(app).isEmpty());
    }

    @Test
    public void expiredSessionReauthenticatesAndRetriesTheCall() throws Exception {
        AppSettings.setInternalAuthToken(app, TestServer.signUp("dave").token);
        // The "expired" session makes the call fail at first; the code then reauthenticates with
        // the valid token, retries, and gets a response rather than an error string, along with a
        // new ci_session.
        PreferenceStore.putString(app, "ci_session", "expired");
        AtomicReference<Object> answer = new AtomicReference<>();
        new GetJoinedGroupCountApi().execute(app, into(answer));
        TestServer.idleUntil(() -> answer.get() != null);
        assertFalse(answer.get() instanceof String);
        assertFalse("expired".equals(PreferenceStore.getString(app, "ci_session", "")));
    }

    @Test
    public void rejectedTokenOnAnExpiredSessionSendsTheUserToSignIn() throws Exception {
        AppSettings.setInternalAuthToken(app, "revoked-token");
        // With a revoked token the reauthentication is refused, so instead of retrying, the app
        // sends the user to LoginActivity.
        PreferenceStore.putString(app, "ci_session", "expired");
        new GetJoinedGroupCountApi().execute(app, new ApiCallback() {
            @Override
            public void onResponse(BaseResponse response) {
            }

            @Override
            public void onError(String message) {
            }
        });
        // LoginActivity is started from the application, not from an activity, so the check looks
        // at the application's started activities; the callback stays empty because only that
        // start matters here.
        TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
