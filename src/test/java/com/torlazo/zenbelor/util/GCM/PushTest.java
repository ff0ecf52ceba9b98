/*
 * Robolectric tests for push handling: each message action is delivered to the listener service as
 * an intent, and the notification it posts, or the local broadcast it sends instead, is checked.
 * Each notification's tap intent is read from its pending intent, so the tests can check its
 * action, extras and target without launching anything. Messages missing a required field must
 * post nothing. A separate test follows a token refresh through the registration service until the
 * token is stored locally, flagged as sent and seen by the stub server.
 */
package com.torlazo.zenbelor.util.GCM;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.torlazo.zenbelor.TestServer;
import com.torlazo.zenbelor.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import unnamed.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: GCM registration and each message action's notification (issue 12). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    /**
     * Shadow of the system notification manager, used to list and count everything posted during a
     * test.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        // MainActivity.running is static and one test sets it to true, so it is reset after each
        // test to keep it from leaking into later tests.
        MainActivity.running = false;
    }

    /**
     * Builds a message from "/topics/global" whose extras come from name/value pairs. For example,
     * ("action", "news") adds one extra. An odd number of arguments would index past the end of
     * the array.
     */
    private void push(String... fields) {
        Intent message = new Intent(app, GCM_MyGcmListenerService.class).putExtra("from", "/topics/global");
        for (int i = 0; i < fields.length; i += 2) {
            message.putExtra(fields[i], fields[i + 1]);
        }
        // Each push builds and creates a fresh service instance and delivers the message through
        // startCommand.
        Robolectric.buildService(GCM_MyGcmListenerService.class, message).create().startCommand(0, 1);
    }

    private static Intent tap(PendingIntent pendingIntent) {
        // Returns the intent stored inside the pending intent, which is what a tap would launch.
        return shadowOf(pendingIntent).getSavedIntent();
    }

    /**
     * Copies every posted notification and removes those already seen, then asserts that exactly
     * one is new. It adds that one to the seen list, so the next call only sees notifications
     * posted after it.
     */
    private Notification onlyNew(List<Notification> before) {
        List<Notification> added = new ArrayList<>(notifications.getAllNotifications());
        added.removeAll(before);
        assertEquals(1, added.size());
        before.addAll(added);
        return added.get(0);
    }

    @Test
    public void eachActionPostsItsNotificationWithItsTapIntent() {
        List<Notification> shown = new ArrayList<>();
        push("action", "group_invite", "group_name", "Hikers", "inviter_name", "Ana", "invite_token", "tok1");
        Notification invite = onlyNew(shown);
        // The invite carries two actions: index 0 rejects and index 1 accepts.
        Intent reject = tap(invite.actions[0].actionIntent), accept = tap(invite.actions[1].actionIntent);
        assertEquals("reject_group_invitation", reject.getAction());
        assertEquals("accept_group_invitation", accept.getAction());
        assertEquals("tok1", accept.getStringExtra("invite_token"));
        assertEquals("Hikers", accept.getStringExtra("group_name"));
        assertEquals(MainActivity.class.getName(), accept.getComponent().getClassName());

        push("action", "photo_request", "requester_name", "Ben");
        // A photo request opens the notification screen through its action string.
        assertEquals("show.notification.activity", tap(onlyNew(shown).contentIntent).getAction());

        push("action", "news", "content", "New version", "url", "http://news.example/1");
        // A news tap is a view intent whose data is the pushed url.
        Intent news = tap(onlyNew(shown).contentIntent);
        assertEquals(Intent.ACTION_VIEW, news.getAction());
        assertEquals("http://news.example/1", news.getDataString());

        // Two comments keep their own targets, and none replaces the new-image notification.
        push("action", "comment", "sender", "Cid", "notification_id", "11");
        // The comment (id 11) and the reply (id 12) must each post their own notification, each
        // with its own id and type in the tap intent.
        Notification comment = onlyNew(shown);
        push("action", "reply", "sender", "Dee", "notification_id", "12");
        Notification reply = onlyNew(shown);
        assertEquals("notificationsComment", tap(comment.contentIntent).getAction());
        assertEquals("11", tap(comment.contentIntent).getStringExtra("notificationId"));
        assertEquals("comment", tap(comment.contentIntent).getStringExtra("notificationType"));
        assertEquals("12", tap(reply.contentIntent).getStringExtra("notificationId"));
        assertEquals("reply", tap(reply.contentIntent).getStringExtra("notificationType"));

        push("action", "new_image", "sender", "Eve");
        Intent refresh = tap(onlyNew(shown).contentIntent);
        // The new-image tap asks the main screen for an online refresh.
        assertTrue(refresh.getBooleanExtra("needOnlineRefresh", false));
        // The first new-image push sets the stored counter to 1.
        assertEquals(1, PreferenceStore.getInt(app, "new_image_count", 0));
        // The count is six because invite, photo request, news, comment, reply and new image each
        // stayed posted and none replaced another.
        assertEquals(6, notifications.size());
    }

    @Test
    public void newImageWhileTheMainScreenRunsBroadcastsInsteadOfNotifying() {
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("newImage"));
        // With the main screen marked as running, new images go out as local "newImage" broadcasts
        // instead of notifications.
        MainActivity.running = true;
        push("action", "new_image", "sender", "Eve");
        push("action", "new_image", "sender", "Fay");
        // Idling the main looper delivers the queued local broadcasts before the test counts them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
        assertEquals(2, received.size());
        // The second tooltip starts with "2 ", which shows that the count adds up across pushes.
        assertTrue(received.get(1).getStringExtra("toolTipContent").startsWith("2 "));
    }

    @Test
    public void incompleteMessagesShowNothing() {
        // The invite lacks invite_token, the comment lacks notification_id, and the last message
        // has no action, so none of them may notify.
        push("action", "group_invite", "group_name", "Hikers", "inviter_name", "Ana");
        push("action", "comment", "sender", "Cid");
        push("sender", "Cid");
        assertEquals(0, notifications.size());
    }

    @Test
    public void registrationStoresTheTokenAndSendsIt() throws Exception {
        StubServer server = TestServer.get();
        TestServer.signUp("Gus").storeIn(app);
        StubServer.User user = server.user("Gus");

        // A token refresh starts the registration service.
        Robolectric.buildService(GCM_MyInstanceIDListenerService.class).create().startCommand(0, 1);
        // The refresh service itself only starts the registration service, so the test reads that
        // started intent and checks its target.
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(GCM_RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        // onHandleIntent is called directly on the built service with the intent that was started.
        Robolectric.buildService(GCM_RegistrationIntentService.class, registration).create().get().onHandleIntent(registration);

        String token = PreferenceStore.getString(app, "gcm_device_token", "");
        assertFalse(token.isEmpty());
        // Sending the token is recorded under "sentTokenToServer" in the default shared
        // preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
        // The server must end up holding the same token that was stored locally.
        TestServer.idleUntil(() -> token.equals(user.gcmToken));
    }
}
