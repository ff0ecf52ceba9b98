/*
 * Takes a list of DownloadItem parcelables from the "download_item" extra, creates a local image
 * file for each and queues an ImageRequest on a static Downloader. Each request's listener
 * throttles progress into a notification whose id is the item id. On success it writes the item's
 * timestamp as the EXIF date, records the file in the offline gallery, shows a toast, broadcasts
 * "download_completed", scans the file and asks the server to delete the matching event, dropping
 * that key from GalleryDataCache once the server answers. On failure it raises a persisted counter
 * and shows one shared failure notification whose plural text uses the count.
 */
package com.torlazo.zenbelor.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.model.DownloadItem;
import com.torlazo.zenbelor.network.response.BaseResponse;
import com.torlazo.zenbelor.receiver.DownloadDismissReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiCallback;
import unnamed.AppUtils;
import unnamed.DeleteEventApi;
import unnamed.Downloader;
import unnamed.DownloadListener;
import unnamed.GalleryDataCache;
import unnamed.ImageRequest;
import unnamed.Logger;
import unnamed.MediaScanner;
import unnamed.MessageUtils;
import unnamed.OfflineGalleryRepository;
import unnamed.PhotoCacheHelper;
import unnamed.PreferenceStore;
import unnamed.RetryPolicy;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

public class DownloadService extends IntentService {

    /**
     * Created lazily on the first enqueue and shared across service instances, so items from later
     * intents go to the same Downloader.
     */
    public static Downloader downloader;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.log("on handle intent download service");
        if (intent != null) {
            ArrayList<DownloadItem> downloadItems = intent.getParcelableArrayListExtra("download_item");
            // Items are queued in list order.
            for (int i = 0; i < downloadItems.size(); i++) {
                enqueueDownload(downloadItems.get(i));
            }
        }
    }

    private void enqueueDownload(DownloadItem downloadItem) {
        final Uri source = Uri.parse(downloadItem.url);
        // When no file can be created the item is skipped silently, with no notification or
        // broadcast.
        File outFile = AppUtils.createImageFile(this);
        if (outFile != null) {
            Uri destination = Uri.fromFile(outFile);
            ImageRequest imageRequest = createImageRequest(outFile.getName(),
                    source,
                    destination,
                    Integer.parseInt(downloadItem.id),
                    downloadItem.timestamp);
            if (downloader == null)
                downloader = new Downloader();

            downloader.enqueue(imageRequest);
        }
    }

    @Override
    public void onCreate() {
        Logger.log("on create download service");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.log("on destroy file observer service");
        super.onDestroy();
    }

    private ImageRequest createImageRequest(final String fileName, Uri source, final Uri destination, final int id, final long timestamp) {
        ImageRequest imageRequest = new ImageRequest(source);
        imageRequest.setRetryPolicy(new RetryPolicy(150000, 0, 0.0F))
                .setDestination(destination)
                .setPriority(ImageRequest.Priority.HIGH)
                .setListener(new DownloadListener() {
                    // Each request gets its own listener, so this starts at 0 per download.
                    int lastReportedProgress = 0;

                    private void deleteEvent(final Map<String, String> params) {
                        new DeleteEventApi()
                                .setParams(params)
                                .execute(DownloadService.this, new ApiCallback() {
                                    @Override
                                    public void onError(String errorMessage) {
                                    }

                                    @Override
                                    public void onResponse(BaseResponse response) {
                                        // The cache key is removed only on a server response;
                                        // errors are ignored and leave the entry in place.
                                        GalleryDataCache.removeByKey(params.get("id"));
                                    }
                                });
                    }

                    private void broadcastDownloadCompleted(int id,
                                                            String imagePath) {
                        Intent intent = new Intent("download_completed");
                        intent.putExtra("image_path", imagePath);
                        intent.putExtra("image_id", id);
                        LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
                    }

                    @Override
                    public void onSuccess(ImageRequest request) {
                        //update cache
                        String newPath = destination.getPath();
                        // The timestamp is written into the file before it is inserted into the
                        // gallery and scanned, so both see the final EXIF date.
                        PhotoCacheHelper.setExifDate(newPath, timestamp);
                        OfflineGalleryRepository.insertOfflineGalleryData(
                                AppUtils.createGalleryData(DownloadService.this, new File(newPath)));

                        //broadcast image sudah ke download
                        MessageUtils.showToast(DownloadService.this, getString(R.string.image_saved_to, newPath));
                        broadcastDownloadCompleted(id, newPath);

                        MediaScanner.scanFile(DownloadService.this, newPath);
                        // The id matches the one used by showProgressNotification, so this removes
                        // that download's progress notification.
                        cancelNotification(id);

                        //delete event
                        Map<String, String> params = new HashMap<>();
                        // The id is turned back into a string under the "id" key that
                        // deleteEvent's callback reads.
                        params.put("id", "" + id);
                        deleteEvent(params);

                    }

                    @Override
                    public void onFailure(final ImageRequest request, int errorCode, String errorMessage) {
                        // Nothing in this class resets the stored count, so it grows across
                        // failures; on the third failure the count is 3 and the plural text is
                        // built for 3.
                        int failDownloadImageCount = incrementFailCount("fail_download_image_count");
                        String message = getResources().getQuantityString(R.plurals.download_failed, failDownloadImageCount, failDownloadImageCount);
                        // The fixed id 2349 makes each failure replace the previous failure
                        // notification instead of adding another.
                        showFailureNotification(message, message, 2349);
                        cancelNotification(id);
                    }

                    @Override
                    public void onProgress(ImageRequest request, long totalRead, long totalSize, int progress) {
                        // Only a jump of more than 10 points posts an update: with last 0,
                        // progress 11 posts and stores 11, 15 is skipped, and 22 posts again.
                        if (progress - lastReportedProgress > 10) {
                            lastReportedProgress = progress;
                            showProgressNotification(fileName, progress, id);
                        }
                    }
                });

        return imageRequest;
    }

    private void showFailureNotification(String contentText,
                                         String textBigStyle,
                                         int notificationId) {
        // Tapping opens the main intent; FLAG_CANCEL_CURRENT replaces any earlier pending intent
        // with request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, AppUtils.createMainIntent(this), PendingIntent.FLAG_CANCEL_CURRENT);
        // Dismissing the notification sends a broadcast to DownloadDismissReceiver carrying this
        // notification id.
        PendingIntent deleteIntent = createDismissIntent(notificationId);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(contentText)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(textBigStyle))
                .setSmallIcon(R.drawable.ic_stat)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(deleteIntent);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Rebuilt on every throttled step; notifying with the same id updates the existing
     * notification in place, and the bar is determinate out of 100.
     */
    private void showProgressNotification(String imageName, int progress, int notificationId) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.downloading_image, imageName));
        notificationBuilder.setSmallIcon(R.drawable.ic_stat)
                .setAutoCancel(true)
                .setProgress(100, progress, false);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(notificationId, notificationBuilder.build());
    }

    private void cancelNotification(int id) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    private PendingIntent createDismissIntent(int notificationId) {
        Intent intent = new Intent(this, DownloadDismissReceiver.class);
        intent.putExtra("notificationId", notificationId);
        // The notification id doubles as the request code, so dismiss intents for different ids do
        // not replace each other.
        return PendingIntent.getBroadcast(getApplicationContext(),
                notificationId, intent, 0);
    }

    /**
     * Reads the stored value with 0 as default, adds one, writes it back and returns the new
     * value.
     */
    private int incrementFailCount(String key) {
        int count = PreferenceStore.getInt(this, key, 0);
        count += 1;
        PreferenceStore.putInt(this, key, count);
        return count;
    }
}
