/*
 * Tracks the device's location and periodically posts it to the server from a started service
 * whose actions each run on a new thread. A "start" action builds and connects a static
 * GoogleApiClient. Once it is connected, GoogleLocationCallbacks checks location permission and
 * reads the last known location, then starts fused updates, or falls back to platform updates
 * through NativeLocationRequester when there is no known location. Each fix is saved into
 * AppSettings and restarts a one-thread scheduler that sends the saved coordinates at once and
 * then every 8 minutes. "startforeground" and "stopforeground" add or remove an ongoing
 * notification with a stop button. "stop" reports inactivity, clears location state and stops the
 * service, and onDestroy removes updates and shuts the scheduler down.
 */
package com.torlazo.zenbelor.service;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.network.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.ApiCallback;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.Logger;
import unnamed.MessageUtils;
import unnamed.SetInactiveRequest;
import unnamed.SetLongLatRequest;

public class LatLongSenderService extends Service {
    private static final String TAG = LatLongSenderService.class.getSimpleName();

    /**
     * Static, built on a "start" action and dropped in onDestroy, so that each service instance
     * connects with its own callbacks.
     */
    private static GoogleApiClient googleApiClient;
    /**
     * Set by getLastLocation or by either listener; saveLocation reads it, so it must be non-null
     * whenever tracking starts.
     */
    private Location lastLocation;
    /**
     * Fused updates come every 5 s, no faster than every 1 s, and only after at least 10 m of
     * movement.
     */
    private LocationRequest locationRequest = LocationRequest.create()
            .setInterval(5000L)
            .setFastestInterval(1000L)
            .setSmallestDisplacement(10.0F);
    private GoogleLocationCallbacks locationCallbacks = new GoogleLocationCallbacks();
    /**
     * A single thread means sends never overlap; the callers clear its queue before each restart.
     */
    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    private LocationListener nativeLocationListener;

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log("ibinder lat long sender service");
        // Returning null leaves the service usable only when started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Logger.log("on start lat long sender service");
        // Each start command runs on its own new thread and onStartCommand returns at once, so two
        // commands can run at the same time; hence the class lock in the "start" case.
        new Thread(() -> {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "com.torlazo.zenbelor.action.startforeground": {
                        Logger.log("start foreground action");

                        // Nothing is posted unless the client exists and is connected.
                        // Otherwise this action has no effect.
                        if (googleApiClient != null && googleApiClient.isConnected()) {
                            //setup notification
                            Intent notificationIntent = AppUtils.createMainIntent(LatLongSenderService.this);
                            PendingIntent pendingIntent = PendingIntent.getActivity(LatLongSenderService.this, 1, notificationIntent, 0);
                            // Inside the lambda this is the service itself; the stop intent comes
                            // back to onStartCommand as the "stop" case.
                            Intent stopIntent = new Intent(this, LatLongSenderService.class);
                            stopIntent.setAction("com.torlazo.zenbelor.action.stop");
                            PendingIntent pendingStopIntent = PendingIntent.getService(LatLongSenderService.this, 0, stopIntent, 0);
                            // The notification id is 212, and its action button fires
                            // pendingStopIntent to stop sharing.
                            startForeground(
                                    212,
                                    new NotificationCompat.Builder(getApplicationContext())
                                            .setContentTitle(getString(R.string.app_name))
                                            .setContentText(getString(R.string.location_activated_message))
                                            .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                                            .setContentIntent(pendingIntent)
                                            .setOngoing(true)
                                            .setPriority(Notification.PRIORITY_MAX)
                                            .setAutoCancel(false)
                                            .setSmallIcon(R.drawable.ic_stat)
                                            .addAction(R.drawable.ic_pin_drop_stat, getString(R.string.stop_sharing_location), pendingStopIntent)
                                            .build()
                            );
                        }
                        break;
                    }
                    case "com.torlazo.zenbelor.action.stopforeground": {
                        Logger.log("stop foreground action");
                        // Passing true removes the notification as well, while the service and its
                        // tracking keep running.
                        stopForeground(true);
                        break;

                    }
                    case "com.torlazo.zenbelor.action.start": {
                        Logger.log("start action");
                        // locationCallbacks is registered for both kinds of callback on the shared
                        // client. The lock keeps two start intents from each building a client.
                        synchronized (LatLongSenderService.class) {
                            if (googleApiClient == null) {
                                googleApiClient = new GoogleApiClient.Builder(LatLongSenderService.this)
                                        .addApi(LocationServices.API)
                                        .addConnectionCallbacks(locationCallbacks)
                                        .addOnConnectionFailedListener(locationCallbacks).build();
                            }
                            // connect() is called only when the client is not already connected;
                            // tracking then starts from onConnected on locationCallbacks.
                            if (!googleApiClient.isConnected())
                                googleApiClient.connect();
                        }
                        break;
                    }
                    case "com.torlazo.zenbelor.action.stop": {
                        Logger.log("stop action");
                        // The server's reply is only logged; cleanup and stopping below do not
                        // wait for it.
                        SetInactiveRequest request = new SetInactiveRequest();
                        request.execute(LatLongSenderService.this, new ApiCallback() {
                            @Override
                            public void onError(String errorMessage) {
                                Logger.log("send inactive status to server failed");
                            }

                            @Override
                            public void onResponse(BaseResponse response) {
                                Logger.log("send inactive status to server success");
                            }
                        });
                        AppUtils.clearLocationState(LatLongSenderService.this);
                        stopForeground(true);
                        // Leads to onDestroy, which removes location updates and shuts the
                        // scheduler down.
                        stopSelf();
                        break;
                    }

                }
            }
        }).start();
        // If the system kills the service it is not restarted; a new start intent is needed.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        Logger.log("on create lat long sender service");
    }

    @Override
    public void onDestroy() {
        Logger.log("on destroy lat long sender service");
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationCallbacks);
            Log.v(TAG, "start disconnect");
            googleApiClient.disconnect();
        }
        // Nulled even when not connected, so the next "start" builds a fresh client bound to the
        // new instance's callbacks.
        googleApiClient = null;
        if (nativeLocationListener != null)
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(nativeLocationListener);
        // Drops any pending scheduled sends and ends the send thread when the service is destroyed.
        if (scheduler.getQueue() != null)
            scheduler.getQueue().clear();
        // Pending sends were cleared just above, and shutdown then ends the send thread.
        scheduler.shutdown();
    }

    /**
     * Saves the fix first because sendLocation reads the stored values; the zero delay sends them
     * at once, then every 8 minutes. Each call adds a periodic task, so the location listeners
     * clear the queue first to drop the earlier one.
     */
    private void startLocationTracking() {
        saveLocation();
        scheduler.scheduleAtFixedRate(() -> {
            Logger.log("call set longlat from scheduled thread pool executor");
            sendLocation();
        }, 0, 8, TimeUnit.MINUTES);
    }

    private void saveLocation() {
        // Coordinates are stored as strings, and sendLocation reads them back from here rather
        // than from lastLocation.
        AppSettings.setLongitude(this, "" + lastLocation.getLongitude());
        AppSettings.setLatitude(this, "" + lastLocation.getLatitude());
    }

    private void sendLocation() {
        Map<String, String> params = new HashMap<>();
        // Read at send time, so every run of the periodic task sends the most recently saved
        // coordinates.
        params.put("lat", AppSettings.getLatitude(LatLongSenderService.this));
        params.put("long", AppSettings.getLongitude(LatLongSenderService.this));
        new SetLongLatRequest()
                .setParams(params)
                .execute(LatLongSenderService.this, new ApiCallback() {
                    // Both outcomes are ignored; after a failed send the coordinates go out again
                    // on the next period.
                    @Override
                    public void onError(String errorMessage) {

                    }

                    @Override
                    public void onResponse(BaseResponse response) {
                    }
                });
    }

    /**
     * Stopping goes through onStartCommand so the "stop" case's server call and cleanup run as
     * well.
     */
    private void sendStopAction() {
        Intent intent = new Intent(this, LatLongSenderService.class);
        intent.setAction("com.torlazo.zenbelor.action.stop");
        startService(intent);
    }

    /**
     * One instance is registered as connection callbacks and failure listener on the shared
     * client, and it also receives the fused location updates.
     */
    class GoogleLocationCallbacks implements GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {
        private GoogleLocationCallbacks() {
        }

        @Override
        public void onConnected(Bundle bundle) {
            Log.v(TAG, "connected");
            // Either fine or coarse permission is enough; only when both are denied does it show a
            // toast and stop the service.
            if (ContextCompat.checkSelfPermission(LatLongSenderService.this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(LatLongSenderService.this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                MessageUtils.showToast(LatLongSenderService.this, getString(R.string.location_permission_rejected));
                sendStopAction();
            } else {
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                //set current location
                if (lastLocation != null) {
                    Logger.log("location gak null");
                    // Sends the cached fix right away, before any fresh update arrives.
                    startLocationTracking();
                } else {
                    Logger.log("location null");
                }
                // With no cached fix, fused updates are never requested and only the native
                // network listener supplies locations.
                if (lastLocation == null) {
                    // the constructor registers for native location updates
                    new NativeLocationRequester();
                } else {
                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationCallbacks);
                }
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            Log.v(TAG, "connection suspended, status code" + cause);
        }

        @Override
        public void onLocationChanged(Location location) {
            // Each new fix replaces the pending periodic send, so every update restarts the
            // 8-minute cycle with an immediate send.
            lastLocation = location;
            Logger.log("on location changed google");
            scheduler.getQueue().clear();
            startLocationTracking();
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            Log.v(TAG, "connection failed");
        }
    }

    /**
     * Built only for what its constructor does: it registers a platform listener and stores it so
     * onDestroy can remove it.
     */
    class NativeLocationRequester {
        public NativeLocationRequester() {
            final LocationManager locationManager = (LocationManager) LatLongSenderService.this.getSystemService(Context.LOCATION_SERVICE);
            final LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    lastLocation = location;
                    Logger.log("on location changed native");
                    scheduler.getQueue().clear();
                    startLocationTracking();
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            };
            // Stored before the permission check, so onDestroy removes it whether or not
            // registration happened.
            nativeLocationListener = locationListener;
            if (ContextCompat.checkSelfPermission(LatLongSenderService.this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(LatLongSenderService.this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                MessageUtils.showToast(LatLongSenderService.this, getString(R.string.location_permission_rejected));
                sendStopAction();
            } else {
                // Uses the network provider at most every 5 s and after 10 m of movement, the same
                // interval and distance as the fused request.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000L, 10.0F, locationListener);
            }
            Logger.log("end of NativeLocation constructor");

        }
    }

}
