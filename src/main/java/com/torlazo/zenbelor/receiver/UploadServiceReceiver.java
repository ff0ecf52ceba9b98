/*
 * Logs the progress, errors and completions that the upload service broadcasts for each upload,
 * without changing any state. onCompleted separates a response with no body from one that has a
 * body. Within the latter it tells HTTP 200 apart from any other code, logging the body text in
 * both cases. Cancellation is received but ignored.
 */
package com.torlazo.zenbelor.receiver;

import android.content.Context;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

import unnamed.Logger;

public class UploadServiceReceiver extends UploadServiceBroadcastReceiver {

    @Override
    public void onProgress(final Context context, final UploadInfo uploadInfo) {
        Logger.log("upload with ID " + uploadInfo.getUploadId() +
                " uploaded bytes: " + uploadInfo.getUploadedBytes() +
                ", total: " + uploadInfo.getTotalBytes() +
                ", the percentage: " + uploadInfo.getProgressPercent());
    }

    @Override
    public void onError(final Context context, final UploadInfo uploadInfo,
                        final ServerResponse serverResponse, final Exception exception) {
        // The exception is passed first so the log keeps its stack trace alongside the upload id.
        Logger.log(exception, "error in upload with ID: %s", uploadInfo.getUploadId());
    }

    @Override
    public void onCompleted(final Context context, final UploadInfo uploadInfo,
                            final ServerResponse serverResponse) {
        Logger.log("start onCompleted");
        // The body is checked before getBodyAsString is called, so a body-less response only logs
        // a note.
        if (serverResponse.getBody() != null) {
            String responseBody = serverResponse.getBodyAsString();
            // Only 200 takes the completed message; a 201 or 204 takes the other log line, even
            // though the server accepted the upload.
            if (serverResponse.getHttpCode() == 200) {
                Logger.log("upload with ID " + uploadInfo.getUploadId() +
                        " has been completed with HTTP " + serverResponse.getHttpCode() +
                        ". response from server: " + responseBody);
            }
            else {
                Logger.log("upload with ID " + uploadInfo.getUploadId() +
                        " has serverResponseCode = " + serverResponse.getHttpCode() +
                        ". response from server: " + responseBody);
            }
        }
        else
            Logger.log("server response body is null");
    }

    @Override
    public void onCancelled(final Context context, final UploadInfo uploadInfo) {
    }
}
