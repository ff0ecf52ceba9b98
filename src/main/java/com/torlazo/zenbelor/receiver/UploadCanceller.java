/*
 * Builds a broadcast PendingIntent that carries an upload id. When that intent fires, onReceive
 * asks UploadService to stop the upload with that id.
 */
package com.torlazo.zenbelor.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.gotev.uploadservice.UploadService;

import unnamed.Logger;

public class UploadCanceller extends BroadcastReceiver {

    public static PendingIntent createCancelIntent(Context context, String uploadId) {
        Intent intent = new Intent(context, UploadCanceller.class);
        intent.putExtra("upload_id", uploadId);
        // The request code is the current time in milliseconds cast to int, so successive intents
        // usually get distinct codes. With flags 0, a matching intent with the same code would
        // reuse the existing PendingIntent along with its old upload_id extra.
        return PendingIntent.getBroadcast(context, (int)System.currentTimeMillis(), intent, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String uploadId = intent.getStringExtra("upload_id");
        Logger.log("receive cancel request with upload id: " + uploadId);
        UploadService.stopUpload(uploadId);
    }
}
