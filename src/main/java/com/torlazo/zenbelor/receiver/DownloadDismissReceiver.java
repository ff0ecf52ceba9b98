package com.torlazo.zenbelor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.FileHelper;
import unnamed.Logger;

public class DownloadDismissReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra defaults to 2349, which cancels the download.
        int notificationId = intent.getIntExtra("notificationId", 2349);

        Logger.log("download dismiss listener onReceive with notification id = " + notificationId);

        // Any other id is logged and ignored.
        switch (notificationId) {
            case 2349:
                FileHelper.cancelDownload(context);
                break;
            case 5343:
                FileHelper.clearDownloadCache(context);
                break;
        }
    }
}
