/*
 * Robolectric tests that call the app's receivers and its shutdown helper directly inside the test
 * application. They check what the receivers store in preferences, how they rewrite the incoming
 * intent, and what reaches the stub server. An install referrer that arrives before sign-in must
 * be kept and sent once sign-in completes, and one that arrives after sign-in must be sent at
 * once. The download-dismiss receiver must clear a failure counter, and the shutdown screen must
 * start as a fresh task and finish itself.
 */
package com.torlazo.zenbelor.receiver;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.torlazo.zenbelor.TestServer;
import com.torlazo.zenbelor.activity.ShutdownActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.PreferenceStore;
import unnamed.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The install referrer, the download-failed dismiss and the shutdown screen (issue 12). */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The phone-state permission is granted in the shadow application before every test, so
        // code that reads phone state is not refused.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Builds an install-referrer broadcast with the raw value as its "referrer" extra. The
     * receiver rewrites that extra on this same intent, so a test can read the result back from
     * the object it passed in.
     */
    private static Intent referrer(String value) {
        return new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", value);
    }

    /**
     * Stores an external token, authenticates from a throwaway activity, then waits until the
     * internal auth token is non-empty. This way the assertions that follow run only after sign-in
     * has finished.
     */
    private void signIn(String name) throws Exception {
        PreferenceStore.putString(app, "external_auth_token", "google:" + name);
        SessionManager.authenticate(Robolectric.buildActivity(Activity.class).setup().get(), "google", null);
        TestServer.idleUntil(() -> !AppSettings.getInternalAuthToken(app).isEmpty());
    }

    @Test
    public void referrerBeforeSignInIsStoredForwardedAndSentAtSignIn() throws Exception {
        StubServer server = TestServer.get();
        Intent install = referrer("zenbelor_referrer=42");
        // The receiver keeps the number after the key, 42, and rewrites the extra on the same
        // intent into a campaign string that ends in from_id42.
        new InstallReceiver().onReceive(app, install);
        assertEquals("42", AppSettings.getReferrer(app));
        assertEquals("utm_source=internal&utm_medium=invite&utm_content=from_id42", install.getStringExtra("referrer"));

        signIn("Hana");
        StubServer.User user = server.user("Hana");
        // Here the referrer can reach the server only through sign-in, so the test polls the stub
        // user record until the value arrives.
        TestServer.idleUntil(() -> "42".equals(user.referrer));
    }

    @Test
    public void referrerForASignedInUserIsSentAtOnce() throws Exception {
        StubServer server = TestServer.get();
        signIn("Ivo");
        // The user is signed in before the broadcast, so this exercises the path that sends the
        // referrer immediately.
        new InstallReceiver().onReceive(app, referrer("zenbelor_referrer=7"));
        StubServer.User user = server.user("Ivo");
        TestServer.idleUntil(() -> "7".equals(user.referrer));
    }

    @Test
    public void onlyANumericReferrerIsStored() {
        Intent install = referrer("zenbelor_referrer=abc");
        new InstallReceiver().onReceive(app, install);
        // The value "abc" is not numeric and the second intent lacks the key, so nothing is stored
        // and the stored referrer stays empty.
        new InstallReceiver().onReceive(app, referrer("utm_source=google"));
        assertEquals("", AppSettings.getReferrer(app));
        // The extra is still rewritten with the raw value, giving from_idabc, even though nothing
        // was stored.
        assertEquals("utm_source=internal&utm_medium=invite&utm_content=from_idabc", install.getStringExtra("referrer"));
    }

    @Test
    public void dismissingTheFailedDownloadResetsItsCount() {
        PreferenceStore.putInt(app, "fail_download_image_count", 3);
        new DownloadDismissReceiver().onReceive(app, new Intent(app, DownloadDismissReceiver.class).putExtra("notificationId", 2349));
        // A default of -1 tells a missing key apart from a counter that was actually reset to 0.
        assertEquals(0, PreferenceStore.getInt(app, "fail_download_image_count", -1));
    }

    @Test
    public void shutdownScreenReplacesTheTaskAndFinishes() {
        AppUtils.openShutdownScreen(app);
        Intent shutdown = shadowOf(app).getNextStartedActivity();
        assertEquals(ShutdownActivity.class.getName(), shutdown.getComponent().getClassName());
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags and comparing to both proves that both bits are set, whatever
        // other flags are present.
        assertEquals(task, shutdown.getFlags() & task);
        // Launching the activity with the started intent and checking isFinishing right after
        // setup shows it finishes during its own creation.
        assertTrue(Robolectric.buildActivity(ShutdownActivity.class, shutdown).setup().get().isFinishing());
    }
}
