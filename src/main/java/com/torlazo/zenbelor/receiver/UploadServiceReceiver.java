package com.torlazo.zenbelor.receiver;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

import unnamed.Logger;

/**
 * Only logs progress, errors and results; nothing else reacts to upload events.
 */
public class UploadServiceReceiver extends UploadServiceBroadcastReceiver {

    @Override
    public void onProgress(final UploadInfo uploadInfo) {
        Logger.log("upload with ID " + uploadInfo.a() +
                " uploaded bytes: " + uploadInfo.g() +
                ", total: " + uploadInfo.h() +
                ", the percentage: " + uploadInfo.i());
    }

    @Override
    public void onError(final UploadInfo uploadInfo, final Exception exception) {
        Logger.log(exception, "error in upload with ID: %s", uploadInfo.a());
    }

    @Override
    public void onCompleted(final UploadInfo uploadInfo,
                            final ServerResponse serverResponse) {
        Logger.log("start onCompleted");
        // Status 200 and other codes differ only in log text; neither path takes further action.
        if (serverResponse.b() != null) {
            String responseBody = serverResponse.c();
            if (serverResponse.a() == 200) {
                Logger.log("upload with ID " + uploadInfo.a() +
                        " has been completed with HTTP " + serverResponse.a() +
                        ". response from server: " + responseBody);
            }
            else {
                Logger.log("upload with ID " + uploadInfo.a() +
                        " has serverResponseCode = " + serverResponse.a() +
                        ". response from server: " + responseBody);
            }
        }
        else
            Logger.log("server response body is null");
    }

    /**
     * Left empty, so a cancelled upload is not logged.
     */
    @Override
    public void onCancelled(final UploadInfo uploadInfo) {
    }
}
