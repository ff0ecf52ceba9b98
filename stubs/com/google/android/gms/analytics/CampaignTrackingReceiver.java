// Stand-in for Google Analytics' install-campaign receiver: keeps the campaign referrer locally
// (in memory and the log) and sends nothing.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    static String campaign;

    @Override
    public void onReceive(Context context, Intent intent) {
        campaign = intent.getStringExtra("referrer");
        Log.i("CampaignTracking", "campaign: " + campaign);
    }
}
