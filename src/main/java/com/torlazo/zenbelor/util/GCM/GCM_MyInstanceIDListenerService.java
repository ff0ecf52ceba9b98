/*
 * Starts GCM_RegistrationIntentService whenever the Instance ID token is refreshed, so the new
 * token is fetched, stored and sent to the server again.
 */
package com.torlazo.zenbelor.util.GCM;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GCM_MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        // Fetch updated token
        Intent intent = new Intent(this, GCM_RegistrationIntentService.class);
        // FLAG_INCLUDE_STOPPED_PACKAGES is available only from API 12; both branches add its
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        else{
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        // The registration service broadcasts "registrationComplete" when it finishes, whether it
        // succeeded or failed.
        startService(intent);

        Log.v(getClass().getSimpleName(), "onTokenRefresh");
    }
}
