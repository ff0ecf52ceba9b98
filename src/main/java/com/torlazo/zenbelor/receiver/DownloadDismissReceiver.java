/*
 * Resets one of two download counters when a notification is dismissed, chosen by the
 * "notificationId" extra. Id 2349 resets the failed count and 5343 the success count. Any other id
 * matches no case and does nothing.
 */
package com.torlazo.zenbelor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppUtils;
import unnamed.Logger;

public class DownloadDismissReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra defaults to 2349, which resets the failed-download count.
        int notificationId = intent.getIntExtra("notificationId", 2349);

        Logger.log("download dismiss listener onReceive with notification id = " + notificationId);

        switch (notificationId) {
            case 2349:
                AppUtils.resetFailDownloadCount(context);
                break;
            case 5343:
                AppUtils.resetSuccessDownloadCount(context);
                break;
        }
    }
}
