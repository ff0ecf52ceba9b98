/*
 * Captures photos with the device camera and sends each one as a multipart upload through the
 * background upload service, for activities that also hold people and group selections.
 * startCamera records the new file path both in imagePaths and in AppSettings. onActivityResult
 * then sends a successful capture through handleCameraResult to uploadCapturedPhotos. That method
 * either uploads to selectedIds, or scans the files into the media store, adds them to the gallery
 * and uploads them to the connected groups and selected people. uploadImages and
 * uploadImagesToEvents build one request per path with the session cookie and a per-upload cancel
 * action, and an UploadServiceReceiver registered between onStart and onStop turns failures into a
 * toast and a system notification.
 */
package com.torlazo.zenbelor.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.network.response.BaseResponse;
import com.torlazo.zenbelor.network.response.GalleryData;
import com.torlazo.zenbelor.network.response.GroupData;
import com.torlazo.zenbelor.network.response.PeopleData;
import com.torlazo.zenbelor.receiver.UploadCanceller;
import com.torlazo.zenbelor.receiver.UploadServiceReceiver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationAction;
import net.gotev.uploadservice.UploadNotificationConfig;


import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import unnamed.GroupListAdapter;
import unnamed.NetworkUtil;
import unnamed.ApiCallback;
import unnamed.RequestPhotoRequest;
import unnamed.UploadSession;
import unnamed.PeopleActionListener;
import unnamed.AppUtils;
import unnamed.IdGenerator;
import unnamed.MediaScanner;
import unnamed.ReportTextEncoder;
import unnamed.PhotoCacheHelper;
import unnamed.HtmlTextHelper;
import unnamed.AppSettings;
import unnamed.PreferenceStore;
import unnamed.AndroidUtils;
import unnamed.ConnectedGroupRepository;
import unnamed.OfflineGalleryRepository;
import unnamed.SelectedPeopleManager;
import unnamed.MessageUtils;
import unnamed.CustomDialog;
import unnamed.Logger;
import unnamed.JsonParser;

/**
 * Besides uploading, this class implements the people listener by opening a photo-request dialog,
 * and it answers refreshGroups and getGroupCache with no-op defaults.
 */
public abstract class BaseMainUploaderActivity extends BaseGroupActivity implements PeopleActionListener {

    /**
     * Milliseconds set at the start of uploadCapturedPhotos and sent as grouping_upload by both
     * upload methods, so every file of one batch carries the same value. If nothing set it before
     * an upload, the last value, or 0, is sent.
     */
    protected long startTime;

    protected String uploadTag;

    /**
     * Receiver ids that, when not empty, take the place of the connected groups and selected
     * people in uploadCapturedPhotos. They are sent as user_ids with an empty group list, and
     * uploadImages clears the list after every call.
     */
    protected ArrayList<String> selectedIds = new ArrayList<>();

    /**
     * Photos waiting to be uploaded. The list is filled by startCamera, uploadLastPhotoPath or
     * restored state, and emptied after each upload call and in onStop and onDestroy.
     */
    protected ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Receives upload-service status broadcasts only while the activity is started. Both paths to
     * showNotification also log an Answers event through reportError.
     */
    private UploadServiceReceiver uploadReceiver = new UploadServiceReceiver() {
        @Override
        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
            // An answer with an HTTP error code comes here without an exception.
            if (exception == null) {
                // Forwarding means a non-200 reply gets the generic error toast in onCompleted,
                // and super.onError is never called for it.
                onCompleted(context, uploadInfo, serverResponse);
                return;
            }
            Crashlytics.logException(exception);
            // The localized text is shown to the user, while the plain message goes to the
            // analytics event; an empty localized text falls back to the generic upload error.
            showNotification(exception.getLocalizedMessage());
            reportError(exception.getMessage(), "onError", uploadInfo.getUploadRateString());
            super.onError(context, uploadInfo, serverResponse, exception);
        }

        @Override
        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
            // The superclass is called first, before the body is inspected.
            super.onCompleted(context, uploadInfo, serverResponse);

            // The body is parsed only when the response code is 200 and the body contains
            // "status_code". Any code other than 200 gets the generic error toast.
            if (serverResponse.getBody() != null) {
                String bodyString = serverResponse.getBodyAsString();

                if (serverResponse.getHttpCode() != 200) {
                    MessageUtils.showToast(BaseMainUploaderActivity.this,
                            getString(R.string.uploading_to_server_error));
                } else if (bodyString.contains("status_code")) {
                    BaseResponse baseResponse = JsonParser.parse(bodyString, BaseResponse.class);
                    // A status_code of "0" marks a failure reported inside a 200 reply; its
                    // message is shown and the raw body is logged with the callback name
                    // onCompleted.
                    if (baseResponse.getStatusCode() != null && baseResponse.getStatusCode().equals("0")) {
                        showNotification(baseResponse.getMessage());
                        reportError(serverResponse.getBodyAsString(), "onCompleted", uploadInfo.getUploadRateString());
                    }
                }
            }
        }

        private void reportError(String error, String method, String uploadRate) {

            // One custom event carries three attributes: the error text, the callback that hit it,
            // and the upload rate string from UploadInfo.
            Answers.getInstance().logCustom(new CustomEvent("Upload Error").putCustomAttribute("Error message ", error).putCustomAttribute("Position ", method).putCustomAttribute
                    ("Upload Rate ", uploadRate));
        }

        private void showNotification(String message) {
            // Null and empty messages both fall back to the generic upload error text.
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.uploading_to_server_error);
            }
            MessageUtils.showToast(BaseMainUploaderActivity.this, message);
            Notification notification =
                    new NotificationCompat.Builder(getApplicationContext())
                            .setContentTitle(getString(R.string.upload_title))
                            .setContentText(message)
                            .setSmallIcon(R.drawable.loading_upload)
                            .setPriority(Notification.PRIORITY_MAX)
                            .build();
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Each call posts with a fresh id from IdGenerator.nextId.
            notificationManager.notify(IdGenerator.nextId(), notification);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Paired with unregisterReceiver in onStop. Any exception is swallowed, so a failed
            // registration leaves the activity without upload feedback and without an error.
            registerReceiver(uploadReceiver, new IntentFilter("com.torlazo.zenbelor.uploadservice.broadcast.status"));
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onStop() {
        try {
            // Runs before super.onStop; an exception, such as for a receiver that was never
            // registered, is ignored.
            unregisterReceiver(uploadReceiver);
        } catch (Exception ignored) {
        }

        super.onStop();

        // When the camera app covers this activity, onStop normally runs and empties this list
        // before the capture result arrives.
        if (imagePaths != null) imagePaths.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (imagePaths != null) imagePaths.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Only logs the new orientation. Android calls this only for configuration changes the
        // activity declares it handles; otherwise it recreates the activity.
        Logger.log("----configuration changed----");
        super.onConfigurationChanged(config);
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // If portrait
            Logger.log("orientation portrait");
        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // If landscape
            Logger.log("orientation landscape");
        }
    }

    protected void startCamera() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can handle the capture intent nothing happens, and no path is recorded.
        if (pictureIntent.resolveActivity(getPackageManager()) != null) {
            //Create a file to store image
            File pictureFile = AppUtils.createImageFile(this);
            String picturePath = pictureFile.getAbsolutePath();
            // The path is stored in two places. imagePaths is cleared in onStop, so AppSettings
            // keeps a copy for uploadLastPhotoPath.
            imagePaths.add(picturePath);
            AppSettings.setLastPhotoPath(this, picturePath);
            // The camera app writes the full image into this file URI instead of returning it in
            // the result intent, which is why onActivityResult never reads data. Request code 1
            // matches the case there.
            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, AndroidUtils.getFileUri(this, pictureFile));
            startActivityForResult(pictureIntent, 1);
        }
    }

    /**
     * Does nothing at this level.
     */
    @Override
    public void refreshGroups() {

    }

    @Override
    public GroupListAdapter getGroupCache() {
        // No cached adapter exists at this level.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1, the capture from startCamera, is handled. Every code, including 1,
        // still reaches super.onActivityResult.
        switch (requestCode) {
            case 1:

                switch (resultCode) {
                    case RESULT_OK:
                        handleCameraResult();
                        break;
                    case RESULT_CANCELED:
                        Logger.log("canceled by user");
                        break;
                    default:
                        Logger.log("something wrong on activity result when take photo");
                        break;
                }

                // Runs for every result, after handleCameraResult has read the stored path, so a
                // stale path is not reused by the next capture.
                AppSettings.clearLastPhotoPath(this);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // The list is written only when it is not empty, so an empty list produces no key.
        if (!imagePaths.isEmpty()) outState.putStringArrayList("currentphotopath", imagePaths);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A missing key leaves imagePaths as it is.
        ArrayList<String> restorePaths = savedInstanceState.getStringArrayList("currentphotopath");
        if (restorePaths != null) imagePaths = restorePaths;
        super.onRestoreInstanceState(savedInstanceState);
    }

    // Handles a successful camera result, falling back to the last stored photo path
    protected void handleCameraResult() {
        // A non-empty list means the path from startCamera survived onStop; otherwise the
        // AppSettings copy is the only source left.
        if (!imagePaths.isEmpty()) uploadCapturedPhotos();
        else uploadLastPhotoPath();
    }

    /**
     * Reads the path that startCamera saved, which onActivityResult clears right after this
     * returns. An empty value shows the file-not-found toast and uploads nothing.
     */
    private void uploadLastPhotoPath() {
        Logger.log("no image data from camera application");
        String lastPhotoPath = AppSettings.getLastPhotoPath(this);
        if (TextUtils.isEmpty(lastPhotoPath)) {
            Logger.log("no image data from last image path");
            MessageUtils.showToast(this, getString(R.string.file_not_exist));
        } else {
            imagePaths.add(lastPhotoPath);
            uploadCapturedPhotos();
        }
    }

    /**
     * With selectedIds set, the photos skip the media scan and the gallery. Otherwise they are
     * scanned and added to the gallery, and uploaded only if at least one connected group or
     * selected person exists. With none, the photos stay local and imagePaths is not cleared here.
     */
    private void uploadCapturedPhotos() {
        startTime = System.currentTimeMillis();

        if (selectedIds.size() != 0) uploadImages(null, selectedIds, new ArrayList<>());
        else {
            scanImagesIntoGallery();

            addNewImagesDirectlyToGalleryAdapter();

            if (getConnectedGroupIds().size() != 0 || getPeopleIds().size() != 0) {
                uploadImages(null, getPeopleIds(), getConnectedGroupIds());
            }
        }
    }

    /**
     * Builds a new list holding the id of every connected group, in repository order; an empty
     * repository gives an empty list.
     */
    protected List<String> getConnectedGroupIds() {
        List<String> selectedGroups = new ArrayList<>();
        List<GroupData> connectedGroups = ConnectedGroupRepository.getAllConnectedGroups();
        for (int i = 0; i < connectedGroups.size(); i++) {
            selectedGroups.add(connectedGroups.get(i).id);
        }
        return selectedGroups;
    }

    /**
     * Same as getConnectedGroupIds, but collects the user_id of each selected person.
     */
    protected List<String> getPeopleIds() {
        List<String> peopleIds = new ArrayList<>();
        List<PeopleData> peopleSelected = SelectedPeopleManager.getSelectedPeople();
        for (int i = 0; i < peopleSelected.size(); i++) {
            peopleIds.add(peopleSelected.get(i).user_id);
        }
        return peopleIds;
    }

    /**
     * Hands every path to MediaScanner so the media store indexes the file. Catching Throwable as
     * well as Exception means an Error on one file, such as running out of memory, only skips that
     * file.
     */
    private void scanImagesIntoGallery() {
        Logger.log("masuk gallery add pic");

        for (String path : imagePaths) {
            try {
                Logger.log("masuk try dari for loop di gallery add pic");
                File realFile = new File(path);
                MediaScanner.scanFile(this, realFile);
            } catch (Exception e) {
                Logger.log(e, "cannot add pic to storage");
            } catch (Throwable th) {
                Logger.log("cannot add pic to storage, image is too big");
            }
        }
    }

    /**
     * Builds the notification for one upload. The cancel action carries uploadId, so it stops only
     * that request. The click intent clears the task and opens MainActivity in a new one. Every
     * call uses request code 0 for the same intent, so all uploads share one click PendingIntent,
     * updated each time. Completed and error notifications clear themselves; tapping an action
     * does not.
     */
    protected UploadNotificationConfig buildNotificationConfig(String uploadId) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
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
     * Starts one multipart upload per path, each with its own UUID, its own notification and no
     * retries. After the loop, and also when offline, imagePaths and selectedIds are cleared, so
     * skipped or failed photos are not kept for another try. Only the empty-list return skips this
     * clearing. When message is not empty, it is encoded and sent as comment.
     */
    protected void uploadImages(String message, List<String> peopleId, List<String> groupId) {
        if (NetworkUtil.isNetworkAvailable(this)) {

            if (imagePaths.isEmpty()) {
                MessageUtils.showToast(this, getString(R.string.function_not_available_yet));
                return;
            }

            for (String path :
                    imagePaths) {

                // The checks are repeated for each path. With two paths, private mode off and no
                // receivers, the choose-receiver toast appears twice and nothing is sent.
                boolean isValid = groupId.size() > 0 || peopleId.size() > 0;
                if (AppSettings.isPrivateMode(this) || !isValid) {
                    if (AppSettings.isPrivateMode(this))
                        MessageUtils.showToast(this, getString(R.string.unable_to_upload_private_mode));
                    else if (!isValid)
                        MessageUtils.showToast(this, getString(R.string.please_choose_receiver));
                    continue;
                }

                Logger.log("start upload method");
                String serverUrlString = "https://uploads.example/api/upload";
                Logger.log("url upload is " + serverUrlString);

                try {
                    String uploadId = UUID.randomUUID().toString();
                    MultipartUploadRequest request = new MultipartUploadRequest(this, uploadId, serverUrlString)
                            .setNotificationConfig(buildNotificationConfig(uploadId))
                            .setMaxRetries(0);

                    // The entry only holds startTime as text for grouping_upload.
                    UploadSession.UploadSessionEntry session = new UploadSession().new UploadSessionEntry();

                    PhotoCacheHelper.writeOwnerIfMissing(this, path);

                    session.value = startTime + "";

                    // Uri.parse(path).getPath() turns a file URI into a plain path and leaves a
                    // plain path unchanged. Ids are joined with commas, so ["4","9"] is sent as
                    // "4,9" and an empty list as an empty string.
                    request
                            .addFileToUpload(Uri.parse(path).getPath(), "file")
                            .addParameter("group_ids", TextUtils.join(",", groupId))
                            .addParameter("user_ids", TextUtils.join(",", peopleId))
                            .addParameter("grouping_upload", session.value);

                    if (!TextUtils.isEmpty(message)) {
                        request.addParameter("comment", ReportTextEncoder.encode(message));
                    }

                    // The cookie header must be added before startUpload hands the request to the
                    // service.
                    addSessionCookie(request);

                    request.startUpload();
                } catch (Exception e) {
                    MessageUtils.showDialog(this, getString(R.string.error_text) + " - " + e.getLocalizedMessage());
                    Logger.log(e);
                } catch (Throwable th) {
                    MessageUtils.showDialog(this, getString(R.string.image_file_too_big));
                    Logger.log(th, "image file is too big");
                }

                Logger.log("end upload method");
            }
        } else MessageUtils.showToast(this, getString(R.string.no_internet_connection));


        if (imagePaths != null) {
            imagePaths.clear();
        }
        selectedIds.clear();
    }

    // Adds the newly captured images directly to the gallery adapter and the offline gallery store
    public void addNewImagesDirectlyToGalleryAdapter() {

        // An empty entry or a null path skips only that entry. A file that does not exist ends the
        // whole loop after the Crashlytics log, so later paths are neither shown nor stored
        // offline.
        for (int i = 0; i < imagePaths.size(); i++) {

            String imagePath = imagePaths.get(i);

            if (TextUtils.isEmpty(imagePaths.get(i))) continue;

            String path = Uri.parse(imagePath).getPath();

            if (path != null) {
                File file = new File(path);

                if (!file.exists()) {
                    Exception exception =
                            new Exception(
                                    this.getClass().getSimpleName()
                                            + " the file from addNewImagesDirectlyToGalleryAdapter is not exist");
                    Crashlytics.logException(exception);
                    return;
                }

                // Only a MainActivity with both its gallery view and adapter in place takes the
                // photo. In any other activity every entry is skipped here, so nothing reaches
                // OfflineGalleryRepository either.
                if (!(this instanceof MainActivity) || ((MainActivity) this).galleryView == null
                        || ((MainActivity) this).galleryAdapter == null) continue;

                long lastModified = file.lastModified();

                Date date = new Date(lastModified);
                SimpleDateFormat simpleDateFormat =
                        new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                // The day comes from the file's last-modified time in the GMT+7 zone, not the
                // device zone. A file modified at 20:00 UTC is dated the next day, since 20:00
                // plus seven hours is 03:00. The English locale keeps the digits ASCII.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));

                String dateFormatted = simpleDateFormat.format(date);

                // An owner read from the file wins; when it is empty, the username stored in
                // AppSettings is used.
                String imageOwner = PhotoCacheHelper.getExifOwner(file);

                // The local path serves as both the original and the thumbnail URL, so the adapter
                // loads the image from disk.
                GalleryData galleryData =
                        new GalleryData()
                                .setDate(dateFormatted)
                                .setImage_original_url(imagePath)
                                .setImage_thumbnail_url(imagePath)
                                .setFile_size(file.length())
                                .setDate_modified(PhotoCacheHelper.getExifDate(file))
                                .setUser_id(AppSettings.getUserId(this))
                                .setImage_owner(
                                        TextUtils.isEmpty(imageOwner) ? AppSettings.getUsername(this) : imageOwner)
                                .setHidden(false);

                ((MainActivity) this).galleryAdapter.addPhoto(this, galleryData);
                ((MainActivity) this).updateSelectionCount();

                // Stored after the adapter update, so the new photo is also part of the offline
                // gallery data.
                OfflineGalleryRepository.insertOfflineGalleryData(galleryData);
            } else {
                Exception exception =
                        new Exception(
                                this.getClass().getSimpleName()
                                        + " decoded path addNewImagesDirectlyToGalleryAdapter is = null");
                Crashlytics.logException(exception);
            }
        }
    }

    protected void addSessionCookie(MultipartUploadRequest request) {
        // A stored value v becomes the header "Cookie: ci_session=v". The default "" means that
        // when no value is stored, no header is added.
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

    /**
     * Works like uploadImages, but addresses the upload by eventIds, sent exactly as given, with
     * no receiver check and no comment. Only private mode skips a path. It clears imagePaths but
     * leaves selectedIds as they are.
     */
    protected void uploadImagesToEvents(String eventIds) {
        if (NetworkUtil.isNetworkAvailable(this)) {

            if (imagePaths.isEmpty()) {
                MessageUtils.showToast(this, getString(R.string.function_not_available_yet));
                return;
            }

            for (String path :
                    imagePaths) {

                if (AppSettings.isPrivateMode(this)) {
                    MessageUtils.showToast(this, getString(R.string.unable_to_upload_private_mode));
                    continue;
                }

                Logger.log("start upload method");
                String serverUrlString = "https://uploads.example/api/upload";
                Logger.log("url upload is " + serverUrlString);

                try {
                    String uploadId = UUID.randomUUID().toString();
                    MultipartUploadRequest request = new MultipartUploadRequest(this, uploadId, serverUrlString)
                            .setNotificationConfig(buildNotificationConfig(uploadId))
                            .setMaxRetries(0);

                    UploadSession.UploadSessionEntry session = new UploadSession().new UploadSessionEntry();

                    PhotoCacheHelper.writeOwnerIfMissing(this, path);

                    // Shares the batch value in startTime, so these files group with the capture
                    // that last set it.
                    session.value = startTime + "";

                    request
                            .addFileToUpload(Uri.parse(path).getPath(), "file")
                            .addParameter("event_ids", eventIds)
                            .addParameter("grouping_upload", session.value);

                    addSessionCookie(request);

                    request.startUpload();
                } catch (Exception e) {
                    MessageUtils.showDialog(this, getString(R.string.error_text) + " - " + e.getLocalizedMessage());
                    Logger.log(e);
                } catch (Throwable th) {
                    MessageUtils.showDialog(this, getString(R.string.image_file_too_big));
                    Logger.log(th, "image file is too big");
                }

                Logger.log("end upload method");
            }
        } else MessageUtils.showToast(this, getString(R.string.no_internet_connection));

        if (imagePaths != null) {
            imagePaths.clear();
        }
    }

    /**
     * Opens a dialog that asks for a note. On send, it calls requestPhoto for the person and
     * dismisses the popup kept in the inherited groupPopup field.
     */
    @Override
    public void showRequestPhotoDialog(final PeopleData peopleData) {
        CustomDialog customDialog = new CustomDialog(this, R.layout.dialog_request_photo);

        View contentView = customDialog.getView();

        // Kept in groupPopup so the send listener can dismiss this dialog; opening another popup
        // through that field replaces the reference.
        groupPopup = customDialog.getPopupWindow();

        EditText noteEditText = contentView.findViewById(R.id.et_add_comment);

        customDialog
                .setInputField(noteEditText)
                .setDefaults()
                .setNoIcon()
                .setButtonListener(
                        R.id.btn_send_request,
                        v -> {
                            String message = noteEditText.getText().toString();
                            requestPhoto(peopleData.user_id, message);

                            groupPopup.dismiss();
                        })
                .show();

        // The name is wrapped in bold tags before it goes into the string resource, and
        // HtmlTextHelper turns the result into styled text.
        String boldName = "<b>" + peopleData.name + "</b>";
        String fullText = getString(R.string.request_users_photo_message, boldName);

        TextView noteTextView = contentView.findViewById(R.id.txt_comment_title);
        noteTextView.setText(HtmlTextHelper.toSpanned(fullText));
    }

    /**
     * Sends target_id and comment. Any reply that reaches onResponse counts as success and gets
     * the success toast, without its contents being read.
     */
    public void requestPhoto(String targetId, String message) {

        Map<String, String> params = new HashMap<>();
        params.put("target_id", targetId);
        params.put("comment", message);

        new RequestPhotoRequest()
                .setParams(params)
                .execute(
                        this,
                        new ApiCallback() {
                            @Override
                            public void onError(String error) {
                                MessageUtils.showToast(
                                        BaseMainUploaderActivity.this, getString(R.string.failed_to_request_photo));
                            }

                            @Override
                            public void onResponse(BaseResponse baseResponse) {
                                MessageUtils.showToast(
                                        BaseMainUploaderActivity.this, getString(R.string.request_photo_success));
                            }
                        });
    }
}
