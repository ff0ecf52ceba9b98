/*
 * Handles the install-referrer broadcast. It reads the "referrer" extra; when the extra starts
 * with "zenbelor_referrer=", it takes the value after "=", stores it and tries to send it if it
 * parses as an integer, then rewrites the extra into campaign parameters. The intent, rewritten or
 * not, is then passed to CampaignTrackingReceiver. sendReferrer sends only when a stored referrer
 * and an internal auth token are both present. An empty referrer, and any exception, is reported
 * to Crashlytics rather than thrown.
 */
package com.torlazo.zenbelor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.torlazo.zenbelor.network.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiCallback;
import unnamed.AppSettings;
import com.crashlytics.android.Crashlytics;
import unnamed.Logger;
import unnamed.SetReferrerRequest;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.e("Install receiver", "masuk on receive dari install receiver");
        try {
            String referrer = intent.getStringExtra("referrer");
            if (TextUtils.isEmpty(referrer)) {
                Crashlytics.logException(new Exception("Install referrer is empty"));
            }
            else {
                Logger.log("action = " + intent.getAction());

                if (!TextUtils.isEmpty(referrer) && referrer.startsWith("zenbelor_referrer=")) {
                    Logger.log("referrer = " + referrer);
                    // Keeps the text after the first "=", e.g. "zenbelor_referrer=42" gives "42".
                    // With nothing after "=", this throws and is caught below.
                    referrer = referrer.split("=")[1].trim();
                    Logger.log("referrer after split = " + referrer);
                    try {
                        // check if referrer is a number
                        AppSettings.setReferrer(context, "" + Integer.parseInt(referrer));
                        Logger.log("referrer is a number");
                        // Sending runs only after a successful parse. A non-number is neither
                        // stored nor sent, but the rewrite below still happens.
                        sendReferrer(context);
                    } catch (NumberFormatException e) {
                        Logger.log("referrer is not a number");
                    }

                    // The referrer is appended right after "from_id", so "42" gives
                    // "...&utm_content=from_id42". Replacing the extra means
                    // CampaignTrackingReceiver sees these utm parameters instead of the original
                    // string.
                    referrer = "utm_source=internal&utm_medium=invite&utm_content=from_id" + referrer;
                    intent.putExtra("referrer", referrer);
                }
                // pass the intent on to the campaign tracking receiver
                new CampaignTrackingReceiver().onReceive(context, intent);
            }
        } catch (Exception e) {
            // An exception anywhere above, including a split with nothing after "=", ends the
            // broadcast here, before the intent reaches CampaignTrackingReceiver.
            Crashlytics.logException(e);
        }
    }

    /**
     * Sends the stored referrer id for the signed-in user: on receipt, or after the next sign-in
     * when it came before one.
     */
    public static void sendReferrer(Context context) {
        String referrer = AppSettings.getReferrer(context);
        // Without both values the method returns silently, and the stored referrer stays in
        // AppSettings for a later call.
        if (referrer.isEmpty() || AppSettings.getInternalAuthToken(context).isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("referrer", referrer);
        // The result is only logged. The stored referrer is not cleared after a successful send,
        // so each later call sends it again.
        new SetReferrerRequest().setParams(params).execute(context, new ApiCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                Logger.log("referrer sent");
            }

            @Override
            public void onError(String error) {
                Logger.log("referrer not sent: %s", error);
            }
        });
    }
}
