/*
 * Uploads a single photo, held in imagePath, to chosen people and groups through the background
 * upload service, and reports failures to the user. uploadImage checks the network, the path,
 * private mode and that at least one receiver is chosen. It then builds one multipart request with
 * the file's last-modified time, the joined ids, a time-based grouping value, an optional encoded
 * comment and the session cookie. An UploadServiceReceiver, registered from onStart to onStop,
 * turns failed uploads and replies with status_code "0" into a toast and a system notification.
 */
package com.torlazo.zenbelor.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.network.response.BaseResponse;
import com.torlazo.zenbelor.receiver.UploadCanceller;
import com.torlazo.zenbelor.receiver.UploadServiceReceiver;

import java.io.File;
import java.util.List;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationAction;
import net.gotev.uploadservice.UploadNotificationConfig;

import com.crashlytics.android.Crashlytics;
import unnamed.NetworkUtil;
import unnamed.IdGenerator;
import unnamed.ReportTextEncoder;
import unnamed.PhotoCacheHelper;
import unnamed.AppSettings;
import unnamed.PreferenceStore;
import unnamed.MessageUtils;
import unnamed.Logger;
import unnamed.JsonParser;

public abstract class BaseUploaderActivity extends BaseActivity {
    protected String slotId;
    /**
     * The one photo that uploadImage sends, as a plain path or a file URI. Nothing here sets or
     * clears it, so it keeps its value after an upload.
     */
    protected String imagePath;

    /**
     * Receives upload-service status broadcasts only between onStart and onStop. Unlike the
     * exception text, server messages reach the user.
     */
    private UploadServiceReceiver uploadReceiver = new UploadServiceReceiver() {

        @Override
        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
            // An answer with an HTTP error code comes here without an exception.
            if (exception == null) {
                // A non-200 reply forwarded this way gets the generic error toast in onCompleted,
                // and super.onError is skipped.
                onCompleted(context, uploadInfo, serverResponse);
                return;
            }
            Crashlytics.logException(exception);
            // Passing null makes showNotification use the generic upload error text, so the
            // exception message itself is never shown.
            showNotification(null);
            super.onError(context, uploadInfo, serverResponse, exception);
        }

        @Override
        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
            super.onCompleted(context, uploadInfo, serverResponse);

            if (serverResponse.getBody() != null) {
                String bodyString = serverResponse.getBodyAsString();

                if (serverResponse.getHttpCode() != 200) {
                    MessageUtils.showToast(BaseUploaderActivity.this,
                            getString(R.string.uploading_to_server_error));
                } else {
                    // Every 200 body is parsed. A null result, a missing status code or any code
                    // other than "0" shows nothing.
                    BaseResponse baseResponse = JsonParser.parse(bodyString, BaseResponse.class);
                    if (baseResponse != null && baseResponse.getStatusCode() != null && baseResponse.getStatusCode().equals("0")) {
                        showNotification(baseResponse.getMessage());
                    }
                }
            }
        }

        private void showNotification(String message) {

            // Null and empty messages both fall back to the generic error text; the id from
            // IdGenerator.nextId is fresh for each post.
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.uploading_to_server_error);
            }

            MessageUtils.showToast(BaseUploaderActivity.this, message);
            Notification notification =
                    new NotificationCompat.Builder(getApplicationContext())
                            .setContentTitle(getString(R.string.upload_title))
                            .setContentText(message)
                            .setSmallIcon(R.drawable.loading_upload)
                            .setPriority(Notification.PRIORITY_MAX)
                            .build();
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(IdGenerator.nextId(), notification);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Only IllegalStateException is caught here; any other exception from registration
            // propagates out of onStart.
            registerReceiver(uploadReceiver, new IntentFilter("com.torlazo.zenbelor.uploadservice.broadcast.status"));
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    protected void onStop() {
        try {
            // Removed before super.onStop, pairing with the registration in onStart.
            unregisterReceiver(uploadReceiver);
        } catch (IllegalStateException ignored) {
        }

        super.onStop();
    }

    /**
     * The cancel action carries uploadId, so it stops only this upload. Every call uses request
     * code 0 with the same intent, so all uploads share one click PendingIntent. Completed and
     * error notifications clear themselves.
     */
    private UploadNotificationConfig buildUploadConfig(String uploadId) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        UploadNotificationAction stopActionLocal =
                new UploadNotificationAction(
                        R.drawable.ic_action_cross,
                        getString(R.string.cancel),
                        UploadCanceller.createCancelIntent(this, uploadId));

        UploadNotificationConfig config = new UploadNotificationConfig()
                .setIconForAllStatuses(R.drawable.loading_upload)
                .setTitleForAllStatuses(getString(R.string.upload_title))
                .setClickIntentForAllStatuses(
                        PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setClearOnActionForAllStatuses(false)
                .setRingToneEnabled(false);
        config.getProgress().message = getString(R.string.upload_in_progress_message);
        config.getProgress().actions.add(stopActionLocal);
        config.getCompleted().message = getString(R.string.upload_complete_message);
        config.getCompleted().autoClear = true;
        config.getError().autoClear = true;
        return config;
    }

    /**
     * Sends imagePath once, with no retries, or shows one toast explaining why it did not. Private
     * mode takes precedence over a missing receiver. The path is not cleared afterwards, so a
     * second call uploads the same file again.
     */
    protected void uploadImage(String description, List<String> selectedPeople, List<String> selectedGroup) {
        if (NetworkUtil.isNetworkAvailable(this)) {

            if (imagePath == null)
                MessageUtils.showToast(this, getString(R.string.function_not_available_yet));
            else {

                boolean isValid = !selectedPeople.isEmpty() || !selectedGroup.isEmpty();
                if (AppSettings.isPrivateMode(this) || !isValid) {
                    if (AppSettings.isPrivateMode(this))
                        MessageUtils.showToast(this, getString(R.string.unable_to_upload_private_mode));
                    else MessageUtils.showToast(this, getString(R.string.please_choose_receiver));
                    return;
                }

                Logger.log("start upload method");
                String serverUrlString = "https://uploads.example/api/upload";
                Logger.log("url upload is " + serverUrlString);

                try {

                    PhotoCacheHelper.writeOwnerIfMissing(this, imagePath);

                    File file = new File(imagePath);
                    Uri uri = Uri.parse(imagePath);
                    String uploadId = UUID.randomUUID().toString();
                    // date_modified is the file's last-modified time in milliseconds. A path that
                    // does not name an existing file gives 0.
                    MultipartUploadRequest request = new MultipartUploadRequest(this, uploadId, serverUrlString)
                            .addFileToUpload(uri.getPath(), "file")
                            .setNotificationConfig(buildUploadConfig(uploadId))
                            .addParameter("date_modified", file.lastModified() + "")
                            .setMaxRetries(0);

                    request
                            .addParameter("group_ids", TextUtils.join(",", selectedGroup))
                            .addParameter("user_ids", TextUtils.join(",", selectedPeople));

                    Logger.log("params gruop id = " + TextUtils.join(",", selectedGroup));
                    Logger.log("params people id = " + TextUtils.join(",", selectedPeople));

                    // The grouping value is the current time, so each call forms its own group.
                    // Two calls in the same millisecond would share one.
                    request.addParameter("grouping_upload", System.currentTimeMillis() + "");

                    // The comment is sent only when description is not empty, and it passes
                    // through ReportTextEncoder first.
                    if (!TextUtils.isEmpty(description)) {
                        request.addParameter("comment", ReportTextEncoder.encode(description));
                    }

                    // The cookie must be in place before startUpload passes the request to the
                    // service.
                    addSessionCookie(request);

                    request.startUpload();
                } catch (Exception e) {
                    MessageUtils.showDialog(this, getString(R.string.error_text) + " - " + e.getLocalizedMessage());
                    Logger.log(e);
                } catch (Throwable th) {
                    MessageUtils.showDialog(this, getString(R.string.image_file_too_big));
                    Logger.log(th, getString(R.string.image_file_too_big));
                }

                Logger.log("end upload method");
            }
        } else MessageUtils.showToast(this, getString(R.string.no_internet_connection));
    }

    private void addSessionCookie(MultipartUploadRequest request) {
        // A stored value v becomes "Cookie: ci_session=v"; the default "" means no stored value
        // adds no header.
        String ci_session = PreferenceStore.getString(this, "ci_session", "");
        if (ci_session.length() > 0) {
            Logger.log("check session cookie : session id yang dapat dari preference manager");
            StringBuilder sb = new StringBuilder();
            sb.append("ci_session");
            sb.append("=");
            sb.append(ci_session);
            Logger.log("add session cookie : full session id set");
            request.addHeader("Cookie", sb.toString());
        } else {

            Logger.log("add session cookie : session id length == 0 atau < 0");
        }
    }
}
