package com.torlazo.zenbelor.util.GCM;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.network.response.BaseResponse;

import java.io.IOException;

import android.support.v4.content.LocalBroadcastManager;
import unnamed.ApiCallback;
import unnamed.Logger;
import unnamed.PreferenceStore;
import unnamed.SetTokenRequest;

/**
 * Fetches the GCM token, stores it, sends it to the server, subscribes it to TOPICS and records
 * the outcome in "sentTokenToServer". "registrationComplete" is broadcast on both success and
 * failure.
 */
public class GCM_RegistrationIntentService extends IntentService {

    private static final String[] TOPICS = {"global"};
    private final Object lock = new Object();

    public GCM_RegistrationIntentService() {
        // The name is used for the IntentService worker thread.
        super("com.torlazo.zenbelor");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        try {
            synchronized (lock) {
                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken(getString(R.string.gcm_sender_id),
                    "GCM", null);

                Logger.log("GCM Registration Token received");

                storeToken(token);
                sendRegistrationToServer();

                // Subscribe to topic channels
                subscribeTopics(token);

                // Set true only after both storing and subscribing succeed. Any exception sets it
                // false, so broadcast receivers can read the outcome from it.
                sharedPreferences.edit().putBoolean("sentTokenToServer",
                    true).apply();
            }
        } catch (Exception e) {
            Logger.log(e, "Failed to complete token refresh");
            sharedPreferences.edit().putBoolean("sentTokenToServer",
                    false).apply();
        }

        // Notify that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Stores the registration token in the local preferences.
     *
     * @param token The new token.
     */
    private void storeToken(String token) {
        PreferenceStore.putString(this, "gcm_device_token", token);
    }

    /**
     * Sends the stored token to the server. SetTokenRequest reads it from the preferences.
     */
    private void sendRegistrationToServer() {
        new SetTokenRequest().execute(this, new ApiCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                Logger.log("GCM token sent");
            }

            @Override
            public void onError(String error) {
                Logger.log("GCM token not sent: %s", error);
            }
        });
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        for (String topic : TOPICS) {
            // Each topic name is prefixed, so "global" becomes "/topics/global". An IOException
            // stops the remaining subscriptions and marks registration as failed.
            GcmPubSub.getInstance(this).subscribe(token, "/topics/" + topic, null);
        }
    }
}
