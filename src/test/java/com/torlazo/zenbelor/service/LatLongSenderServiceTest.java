/*
 * One Robolectric test runs the location sender service through a start, a simulated fix, a stop
 * and a second start against the stub server. The shadow location manager stands in for the
 * device, so the test can check that a listener was registered, feed it a fix and watch the fix
 * reach the user record. Stopping must mark the user inactive, clear the stored coordinates and,
 * on destroy, remove every location listener.
 */
package com.torlazo.zenbelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.torlazo.zenbelor.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import stubserver.StubServer;
import unnamed.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class LatLongSenderServiceTest {

    @Test
    public void startReportsTheFixAndStopEndsSharing() throws Exception {
        StubServer server = TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestServer.signUp("Lena").storeIn(app);
        StubServer.User user = server.user("Lena");
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

        // The start action is delivered through a controller, and that same controller later
        // carries the stop, so both commands reach one service instance.
        ServiceController<LatLongSenderService> controller = Robolectric.buildService(LatLongSenderService.class,
                new Intent(app, LatLongSenderService.class).setAction("com.torlazo.zenbelor.action.start")).create().startCommand(0, 1);
        // No last fix: the service falls back to network-provider updates.
        TestServer.idleUntil(() -> !locations.getLocationUpdateListeners().isEmpty());
        // A network-provider fix at latitude -6.2 and longitude 106.8, stamped with the current
        // time, is fed to the listener the service registered.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(-6.2);
        fix.setLongitude(106.8);
        fix.setTime(System.currentTimeMillis());
        locations.simulateLocation(fix);
        TestServer.idleUntil(() -> user.active);
        // The server's copy must match the fix within 1e-9.
        assertEquals(-6.2, user.lat, 1e-9);
        assertEquals(106.8, user.lng, 1e-9);

        controller.withIntent(new Intent(app, LatLongSenderService.class).setAction("com.torlazo.zenbelor.action.stop")).startCommand(0, 2);
        // The test waits both for the server to mark the user inactive and for the service to stop
        // itself, not just for one of them.
        TestServer.idleUntil(() -> !user.active && shadowOf(controller.get()).isStoppedBySelf());
        // After a stop, the locally stored coordinates are cleared to empty strings.
        assertEquals("", AppSettings.getLatitude(app));
        assertEquals("", AppSettings.getLongitude(app));
        controller.destroy();
        // Destroying the service must unregister its location listener.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());

        // A new start after the destroy reports the last fix from the new service.
        Robolectric.buildService(LatLongSenderService.class,
                new Intent(app, LatLongSenderService.class).setAction("com.torlazo.zenbelor.action.start")).create().startCommand(0, 3);
        // The user was inactive after the stop, so seeing it active again proves the second
        // service instance reported.
        TestServer.idleUntil(() -> user.active);
    }
}
