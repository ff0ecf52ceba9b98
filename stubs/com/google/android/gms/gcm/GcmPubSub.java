// Stand-in for GCM topic subscription (play-services-gcm): there is no push channel here, so a
// subscription is checked and kept on this device only.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {

    private final Context context;

    private GcmPubSub(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty() || topic == null
                || !topic.matches("/topics/[a-zA-Z0-9-_.~%]+")) {
            throw new IllegalArgumentException("Invalid token or topic: " + topic);
        }
        context.getSharedPreferences("gcm_topics", Context.MODE_PRIVATE).edit()
                .putString(topic, registrationToken).apply();
    }
}
