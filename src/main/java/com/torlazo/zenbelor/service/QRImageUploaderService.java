/*
 * Uploads a local image in two passes and reports each stored URL to a server. Each start command
 * queues an item in pendingUploads under its slot id. When no URL is given, a small compressed
 * copy is uploaded first; the receiver's onCompleted takes the URL from the response and calls
 * requestBarcode, whose success starts the full-size upload, and the second report removes the
 * item and may stop the service. Every failure goes through handleFailure, which reports an empty
 * url and then removes the item. Upload ids take the form slotId|imagePath so receiver callbacks
 * can find their item, and every access to the map in this class holds lock.
 */
package com.torlazo.zenbelor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.network.response.BaseResponse;
import com.torlazo.zenbelor.network.response.QRUploadResponse;
import com.torlazo.zenbelor.receiver.UploadServiceReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;

import unnamed.ApiCallback;
import unnamed.AndroidUtils;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.FileManager;
import unnamed.ImageHelper;
import unnamed.ItemInfo;
import unnamed.JsonParser;
import unnamed.Logger;
import unnamed.MessageUtils;
import unnamed.SendQrRequest;

public class QRImageUploaderService extends Service {

    /**
     * Maps a slot id to the items still in flight for it. Several images for one slot share one
     * list. The field is static, so every instance of the service in the process sees the same
     * map.
     */
    public static final HashMap<String, List<ItemInfo>> pendingUploads = new HashMap<>();

    /**
     * Guards pendingUploads and serializes the start-command threads against the receiver's
     * lookups.
     */
    private final Object lock = new Object();
    /**
     * Receives upload results for both passes. The item's thumb flag, not this receiver, decides
     * whether requestBarcode reports a thumbnail or a full image.
     */
    private final UploadServiceReceiver uploadReceiver = new UploadServiceReceiver() {
        @Override
        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
            String uploadId = uploadInfo.getUploadId();
            // Only ids in the slotId|imagePath form are handled; other upload ids are ignored.
            if (uploadId != null && uploadId.contains("|")) {
                ItemInfo itemInfo = findPendingUpload(uploadId);
                handleFailure(itemInfo);
            }
        }

        // Success needs all of these: a non-null body, HTTP 200, a body without "status_code", a
        // parsed response with a non-null message, and error_code "0". Any other case calls
        // handleFailure.
        @Override
        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
            String uploadId = uploadInfo.getUploadId();
            byte[] response = serverResponse.getBody();
            if (uploadId != null && uploadId.contains("|")) {
                ItemInfo itemInfo = findPendingUpload(uploadId);
                if (response != null) {
                    String jsonResponse = new String(response, Charset.forName("UTF-8"));
                    int responseCode = serverResponse.getHttpCode();
                    if (responseCode == 200) {
                        // A body containing "status_code" is taken as an error reply, even when
                        // the HTTP code is 200.
                        if (!jsonResponse.contains("status_code")) {
                            QRUploadResponse uploadResponse = JsonParser.parse(jsonResponse, QRUploadResponse.class);
                            if (uploadResponse != null && uploadResponse.message != null) {
                                String errorCode = uploadResponse.error_code;
                                switch (errorCode) {
                                    case "0":
                                        // The returned message becomes the item's image URL, which
                                        // requestBarcode sends as "url".
                                        itemInfo.setImageUrl(uploadResponse.message);
                                        requestBarcode(itemInfo);
                                        break;
                                    case "1":
                                        handleFailure(itemInfo);
                                        break;
                                    default:
                                        handleFailure(itemInfo);
                                }
                            } else {
                                handleFailure(itemInfo);
                            }
                        } else {
                            handleFailure(itemInfo);
                        }
                    } else {
                        handleFailure(itemInfo);
                    }
                } else {
                    handleFailure(itemInfo);
                }
            }
        }
    };

    /**
     * The service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The work runs on its own thread under lock, so map updates from concurrent starts don't
     * interleave. The item holds the local image path, the sId as its slot id, and an already
     * uploaded URL if one was passed.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Runs the work off the main thread. The lock is held through startUpload, including the
        // bitmap rewrite in compressImage, so a second start waits until the first request is
        // enqueued.
        new Thread(() -> {
            synchronized (lock) {
                if (intent != null) {
                    ItemInfo itemInfo = new ItemInfo();
                    itemInfo.setImagePath(intent.getStringExtra("imagePath"));
                    String sId = intent.getStringExtra("sId");
                    itemInfo.setSlotId(sId);
                    itemInfo.setImageUrl(intent.getStringExtra("imageUri"));
                    itemInfo.setPosition(intent.getIntExtra("position", 0));

                    // Creates the slot's list on first use, so later items for the same sId are
                    // appended to it.
                    List<ItemInfo> list = pendingUploads.get(sId);
                    if (list == null) {
                        list = new ArrayList<>();
                        pendingUploads.put(sId, list);
                    }

                    list.add(itemInfo);

                    // When the caller already has a URL, the upload passes are skipped and the URL
                    // is reported straight away.
                    if (TextUtils.isEmpty(itemInfo.getImageUrl())) {
                        startUpload(itemInfo);
                    } else {
                        requestBarcode(itemInfo);
                    }
                }
            }
        }).start();
        // START_NOT_STICKY: if the process is killed, the service is not recreated with a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering in onCreate ensures the receiver is listening before onStartCommand starts
        // any upload.
        uploadReceiver.register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering throws IllegalArgumentException when the receiver is not registered. It is
        // caught so that super.onDestroy still runs.
        try {
            uploadReceiver.unregister(this);
        } catch (IllegalArgumentException exception) {
            Logger.log("uploadReceiver is not registered to this service");
        }
        super.onDestroy();
    }

    /**
     * An empty image path ends here with a toast. No upload and no report is started for the item.
     */
    protected void startUpload(final ItemInfo itemInfo) {
        if (TextUtils.isEmpty(itemInfo.getImagePath())) {
            MessageUtils.showToast(getApplicationContext(), getString(R.string.qr_image_missing_text));
            return;
        }

        uploadCompressedImage(itemInfo);
    }

    /**
     * Thumbnail pass. A thumb of 1 makes requestBarcode send isThumb=1, and success of that report
     * then starts the full upload.
     */
    private void uploadCompressedImage(final ItemInfo itemInfo) {
        try {
            itemInfo.setThumb(1);

            // The temp file receives the thumbnail written by AndroidUtils.compressImage. It is
            // the only file sent in this pass.
            File file = AppUtils.createTempImageFile(this);
            File originalFile = new File(itemInfo.getImagePath());

            boolean isExternal = FileManager.isOnSecondaryStorage(originalFile);

            boolean isZenbelorFolder = itemInfo.getImagePath().toLowerCase().contains("zenbelor");
            // Marks images on external storage (API 19+) whose path does not contain "zenbelor" in
            // any letter case. For these, compressImage writes a rotated copy instead of
            // overwriting the original, and the full upload deletes that copy afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isExternal && !isZenbelorFolder) {
                itemInfo.setDeleteAfterUpload(true);
            }

            File resultFile;
            try {
                resultFile = compressImage(itemInfo);
            } catch (Throwable e) {
                resultFile = new File(itemInfo.getImagePath());
                Logger.log(e, "image file is too big");
            }
            // Only a copy made by compressImage may be deleted after the full upload.
            itemInfo.setDeleteAfterUpload(itemInfo.isDeleteAfterUpload() && !resultFile.equals(originalFile));
            // Only the temp file is written here. The original or the rotated copy is kept for the
            // full-size pass.
            AndroidUtils.compressImage(resultFile, file, 150);

            // The id must be built after compressImage, because it may replace the image path
            // and findPendingUpload matches on the current path. The compressed temp file is deleted
            // after upload. With no retries, a failed upload goes directly to the failure path.
            new MultipartUploadRequest(this, itemInfo.getSlotId() + "|" + itemInfo.getImagePath(), "https://qr.photo-service.example/upload")
                    .addFileToUpload(file.getPath(), "file")
                    .setAutoDeleteFilesAfterSuccessfulUpload(true)
                    .setMaxRetries(0)
                    .startUpload();
        } catch (Exception e) {
            // Any exception, including a failure to create the temp file, reports the item as
            // failed.
            handleFailure(itemInfo);
            Logger.log(e);
        }
    }

    /**
     * Full-size pass with a progress notification and one retry. The image path is parsed as a Uri and
     * its path uploaded. Auto-delete is on only for the copy made by compressImage, never for an
     * untouched original.
     */
    private void uploadWithNotification(final ItemInfo itemInfo) {
        try {
            UploadNotificationConfig notificationConfig = new UploadNotificationConfig()
                    .setIconForAllStatuses(R.mipmap.ic_launcher)
                    .setTitleForAllStatuses(getString(R.string.app_name))
                    .setClearOnActionForAllStatuses(true)
                    .setRingToneEnabled(false);
            // Sets the notification text for the in-progress, completed and error states. Only the
            // completed notification clears itself.
            notificationConfig.getProgress().message = getString(R.string.message_upload_in_progress);
            notificationConfig.getCompleted().message = getString(R.string.message_upload_success);
            notificationConfig.getError().message = getString(R.string.message_upload_error);
            notificationConfig.getCompleted().autoClear = true;

            // For a plain path, getPath returns the same string, e.g. "/sdcard/a.jpg" gives
            // "/sdcard/a.jpg".
            Uri uri = Uri.parse(itemInfo.getImagePath());

            // Uses the same id form as the thumbnail pass. After compressImage both ids carry the
            // same path, so onCompleted finds the same item.
            new MultipartUploadRequest(this, itemInfo.getSlotId() + "|" + itemInfo.getImagePath(), "https://qr.photo-service.example/upload")
                    .addFileToUpload(uri.getPath(), "file")
                    .setNotificationConfig(notificationConfig)
                    .setAutoDeleteFilesAfterSuccessfulUpload(itemInfo.isDeleteAfterUpload())
                    .setMaxRetries(1)
                    .startUpload();
        } catch (Exception e) {
            handleFailure(itemInfo);
            Logger.log(e);
        } catch (Throwable e) {
            handleFailure(itemInfo);
            Logger.log(e, "image file is too big");
        }
    }

    /**
     * Reports the item's URL with the user id, slot id, position and thumb flag. On success of a
     * thumbnail report the full upload starts; on success of a full report the item is removed and
     * finishUpload runs. Any error calls handleFailure.
     */
    protected void requestBarcode(final ItemInfo itemInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", AppSettings.getUserId(this));
        params.put("id", itemInfo.getSlotId());
        params.put("url", itemInfo.getImageUrl());
        params.put("position", Integer.toString(itemInfo.getPosition()));
        // A thumb of 1 sends "1"; any other value sends "0".
        params.put("isThumb", itemInfo.getThumb() == 1 ? "1" : "0");
        new SendQrRequest()
                .setParams(params).execute(this, new ApiCallback() {

                    @Override
                    public void onError(String message) {
                        Logger.log("image barcode sender request error = " + message);
                        handleFailure(itemInfo);
                    }

                    @Override
                    public void onResponse(BaseResponse response) {
                        if (itemInfo.getThumb() == 1) {
                            // thumb is reset before the full upload starts, so the next report for
                            // this item is sent as full size and finishes the item.
                            itemInfo.setThumb(0);

                            uploadWithNotification(itemInfo);

                            Logger.log("image barcode sender thumbnail request sukses");
                        } else {
                            Logger.log("image barcode sender request sukses");

                            MessageUtils.showToast(
                                    getApplicationContext(),
                                    getString(R.string.imgOK)
                            );
                            // The item is removed before finishUpload, so the slot count it checks
                            // reflects the items still remaining.
                            removeFromPending(itemInfo);

                            finishUpload(itemInfo);
                        }
                    }
                });
    }

    /**
     * Sends the same request type with only the slot id and an empty url, which marks the slot as
     * failed. Both outcomes remove the item and call finishUpload. If the report itself fails, a
     * second failure toast is shown.
     */
    protected void sendErrorReport(ItemInfo itemInfo) {
        HashMap<String, String> params = new HashMap<>();

        params.put("id", itemInfo.getSlotId());
        params.put("url", "");

        new SendQrRequest().setParams(params).execute(this, new ApiCallback() {
            @Override
            public void onError(String message) {
                Logger.log("send error failed");
                showFailureToast();
                removeFromPending(itemInfo);

                finishUpload(itemInfo);
            }

            @Override
            public void onResponse(BaseResponse response) {
                Logger.log("send error succeed");
                removeFromPending(itemInfo);

                finishUpload(itemInfo);
            }
        });
    }

    /**
     * The toast comes first. Cleanup of pendingUploads happens in the callbacks of the error
     * report.
     */
    private void handleFailure(ItemInfo itemInfo) {
        showFailureToast();
        sendErrorReport(itemInfo);
    }

    private void showFailureToast() {
        MessageUtils.showToast(
                getApplicationContext(),
                getString(R.string.imgNOK)
        );
    }

    /**
     * Runs only when EXIF rotation is non-zero; otherwise the original file is returned untouched.
     * The bitmap is rotated and rewritten as JPEG at quality 100. When the copy is to be deleted
     * after upload it goes to a new file and the image path is switched to that file; otherwise the
     * original is overwritten.
     */
    private File compressImage(ItemInfo itemInfo) throws IOException {
        File imageFile = new File(itemInfo.getImagePath());

        int exifRotation = ImageHelper.getExifRotation(itemInfo.getImagePath());
        if (exifRotation != 0) {
            // The modification time is saved before the rewrite so it can be restored on the new
            // or overwritten file.
            long lastModified = imageFile.lastModified();

            BitmapFactory.Options opts = new BitmapFactory.Options();
            Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opts);

            bmp = ImageHelper.rotateBitmap(itemInfo.getImagePath(), bmp);
            // Storing the copy's path makes both upload ids and the full-size pass use the rotated
            // copy.
            if (itemInfo.isDeleteAfterUpload()) {
                File sdcardFile = AppUtils.createImageFile(getApplicationContext());
                itemInfo.setImagePath(sdcardFile.getAbsolutePath());
                imageFile = sdcardFile;
            }

            // Without a new file this stream overwrites the original image in place.
            FileOutputStream fOut = new FileOutputStream(imageFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();

            // add back last modified time
            if (imageFile.setLastModified(lastModified)) {
                Logger.log("success add back last modified time");
            } else {
                Logger.log("fail add back last modified time");
            }
        }

        return imageFile;
    }

    /**
     * Splits an upload id such as "42|/sdcard/a.jpg" into sId "42" and path "/sdcard/a.jpg".
     * Returns null when no item under that sId has a matching image path.
     */
    private ItemInfo findPendingUpload(String uploadId) {
        synchronized (lock) {
            ItemInfo foundItem = null;

            Logger.log("upload id is = " + uploadId);
            // split takes a regex, so the pipe must be escaped. Unescaped, "|" matches the empty
            // string and would split between every character.
            String[] idParts = uploadId.split("\\|");
            String sId = idParts[0];
            String imagePath = idParts[1];
            Logger.log("sId is = " + sId);
            Logger.log("imagePath id is = " + imagePath);

            List<ItemInfo> list = pendingUploads.get(sId);
            // A linear scan over the slot's items. The first item with an equal path wins.
            for (int i = 0; i < list.size(); i++) {
                String path = list.get(i).getImagePath();
                if (path.equals(imagePath)) {
                    foundItem = list.get(i);
                    break;
                }
            }
            return foundItem;
        }
    }

    /**
     * Drops the slot key once its list is empty, and stops the service once no slot is left. For
     * example, with two items under "42": after the first finishes the count is 1 and the service
     * keeps running; after the second the key is removed, the map is empty and stopSelf is called.
     */
    private void finishUpload(ItemInfo itemInfo) {
        synchronized (lock) {
            int count = pendingUploads.get(itemInfo.getSlotId()).size();
            if (count == 0) {
                pendingUploads.remove(itemInfo.getSlotId());
            }

            if (pendingUploads.size() == 0) {
                Logger.log("stopping qr image uploader service");
                // stopSelf with no argument stops the service even if later start commands are
                // still queued.
                stopSelf();
            }
        }
    }

    /**
     * Only removes the item from its list. An emptied slot key stays until finishUpload removes
     * it.
     */
    private void removeFromPending(final ItemInfo itemInfo) {
        synchronized (lock) {
            pendingUploads.get(itemInfo.getSlotId()).remove(itemInfo);
        }
    }
}
