/*
 * Turns incoming GCM messages into local notifications by dispatching on their "action" field, or,
 * for "new_image", into a badge and tooltip update. Each builder reads its fields from the bundle
 * and returns quietly when a required one is missing. It then points a PendingIntent at the main
 * activity or at a view intent and posts with the app's raw sound. The notification id decides
 * whether repeats stack or replace one another: fresh ids for comments and news, hashes for
 * invites and photo requests, and a fixed 1 for new images. Any exception while handling a message
 * is logged and dropped.
 */
package com.torlazo.zenbelor.util.GCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.activity.MainActivity;

import me.leolin.shortcutbadger.ShortcutBadgeException;

import unnamed.AndroidUtils;
import unnamed.AppSettings;
import unnamed.AppUtils;
import me.leolin.shortcutbadger.ShortcutBadger;
import unnamed.IdGenerator;
import android.support.v4.content.LocalBroadcastManager;
import unnamed.Logger;
import unnamed.PreferenceStore;

public class GCM_MyGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        try {
            // Logs the whole payload bundle at debug level.
            Log.d(getClass().getSimpleName(), "JSON response: " + data.toString());

            String sender = data.getString("sender");
            String tipe = data.getString("action");

            // A missing or unrecognised action is ignored without any notification.
            if (!TextUtils.isEmpty(tipe)) {
                switch (tipe) {
                    case "group_invite":
                        showGroupInviteNotification(data);
                        break;
                    case "photo_request":
                        showPhotoRequestNotification(data);
                        break;
                    case "news":
                        showNewsNotification(data);

                        break;
                    case "comment":
                        showCommentNotification(data);

                        break;

                    // Replies reuse the comment notification. The action value travels as
                    // notificationType, so the activity can tell the two apart.
                    case "reply":
                        showCommentNotification(data);

                        break;

                    case "new_image":
                        handleNewImage(sender);

                        break;
                }
            }
        } catch (Exception ex) {
            Logger.log(ex);
        }
    }

    /**
     * A message without notification_id shows nothing. The sender's name is formatted into the
     * comment text.
     */
    private void showCommentNotification(Bundle data) {
        String tipe = data.getString("action");
        String sender = data.getString("sender");
        String pesan = String.format(getString(R.string.commentNotification), sender);
        String notificationId = data.getString("notification_id");
        if (notificationId == null) {
            return;
        }

        // A fresh id each time, so comment notifications stack instead of replacing one another.
        int id = IdGenerator.nextId();

        Intent intent = AppUtils.createMainIntent(this);
        intent.setAction("notificationsComment");
        intent.putExtra("notificationId", notificationId);
        intent.putExtra("notificationType", tipe);

        // The notification id as request code keeps each comment's PendingIntent, and so its
        // notificationId extra, apart from the others.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(pesan))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(pesan)
                .setSmallIcon(R.drawable.ic_announcement)
                .setAutoCancel(true)
                .setSound(getSoundUri())
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notificationBuilder.build());
    }

    /**
     * Create and show a simple notification containing the received GCM news.
     */
    private void showNewsNotification(Bundle data) {
        // A missing or empty title falls back to the app name.
        String title = data.getString("title");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        String pesan = data.getString("content");

        String url = data.getString("url");

        int id = IdGenerator.nextId();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent. For
        // this view intent, matching includes the same url.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(pesan))
                .setContentTitle(title)
                .setContentText(pesan)
                .setSmallIcon(R.drawable.ic_announcement)
                .setAutoCancel(true)
                .setSound(getSoundUri())
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notificationBuilder.build());
    }

    /**
     * Records the sender as a sharer and raises the stored new-image count. The count is shown as
     * a launcher badge and a text. The text goes to an open MainActivity as a "newImage" local
     * broadcast, or otherwise into a notification that asks for an online refresh.
     */
    private void handleNewImage(String sender) {
        AppSettings.addUserShareWithMe(this, sender);

        // menambahkan badge count
        int newImageCount = PreferenceStore.getInt(this, "new_image_count", 0);
        // Example: a stored count of 2 becomes 3, and both the badge and the plural text use 3.
        newImageCount++;
        PreferenceStore.putInt(this, "new_image_count", newImageCount);
        try {
            // Launchers without badge support throw. That is only logged, and the count is still
            // saved.
            ShortcutBadger.applyCountOrThrow(this, newImageCount);
        } catch (ShortcutBadgeException e) {
            Logger.log(e.getMessage());
        }

        // The count picks the plural form. The format then takes the sharers first and the count
        // second.
        String quantityString = getResources().getQuantityString(
                R.plurals.new_image_with_user_count, newImageCount);
        String tooltipContent = String.format(
                quantityString,
                AppSettings.getUserShareWithMe(this), newImageCount
        );

        if (MainActivity.running) {
            Intent toolTipIntent = new Intent("newImage");
            toolTipIntent.putExtra("toolTipContent", tooltipContent);
            LocalBroadcastManager.getInstance(this).sendBroadcast(toolTipIntent);
        } else {
            Intent intent = AppUtils.createMainIntent(this);
            intent.putExtra("needOnlineRefresh", true);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(tooltipContent))
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(tooltipContent)
                    .setSmallIcon(R.drawable.ic_announcement)
                    .setAutoCancel(true)
                    .setSound(getSoundUri())
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1 makes each new-image notification replace the last one, while its
            // text carries the running count.
            notificationManager.notify(1, notificationBuilder.build());
        }
    }

    /**
     * All three fields are required. Hashing the invite token gives a repeated invite the same id,
     * so it replaces the earlier notification.
     */
    private void showGroupInviteNotification(Bundle data) {
        String groupName = data.getString("group_name");
        String inviterName = data.getString("inviter_name");
        String inviteToken = data.getString("invite_token");

        if (groupName == null || inviterName == null || inviteToken == null) {
            return;
        }

        String pesan = getString(R.string.msgWarningGroupInvitation, inviterName, groupName);

        int id = AndroidUtils.hashString(inviteToken);

        Intent acceptIntent = AppUtils.createMainIntent(this);
        acceptIntent.setAction("accept_group_invitation");
        acceptIntent.putExtra("invite_token", inviteToken);
        acceptIntent.putExtra("group_name", groupName);

        Intent rejectIntent = AppUtils.createMainIntent(this);
        rejectIntent.setAction("reject_group_invitation");
        rejectIntent.putExtra("invite_token", inviteToken);
        rejectIntent.putExtra("group_name", groupName);

        // Both PendingIntents share a request code but differ in action, so they stay separate and
        // each button carries its own intent.
        PendingIntent acceptPending = PendingIntent.getActivity(this, id, acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent rejectPending = PendingIntent.getActivity(this, id, rejectIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(pesan))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(pesan)
                .setSmallIcon(R.drawable.ic_announcement)
                .setAutoCancel(true)
                .setSound(getSoundUri())
                .setPriority(Notification.PRIORITY_MAX)
                .addAction(R.drawable.ic_close_red_24dp,
                        getString(R.string.decline), rejectPending)
                .addAction(R.drawable.ic_assignment_turned_in_black_24dp,
                        getString(R.string.accept), acceptPending);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notificationBuilder.build());
    }

    private void showPhotoRequestNotification(Bundle data) {
        String requesterName = data.getString("requester_name");
        if (requesterName == null) {
            return;
        }

        String pesan = getString(R.string.photoRequestReminder, requesterName);

        // Hashing the requester's name makes repeated reminders from the same requester replace
        // one another.
        int id = AndroidUtils.hashString(requesterName);

        Intent notificationActivityIntent = AppUtils.createMainIntent(this);
        notificationActivityIntent.setAction("show.notification.activity");

        PendingIntent notificationActivityPending = PendingIntent.getActivity(
                this, 0, notificationActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(pesan))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(pesan)
                .setSmallIcon(R.drawable.ic_announcement)
                .setAutoCancel(true)
                .setSound(getSoundUri())
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(notificationActivityPending);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notificationBuilder.build());
    }

    private Uri getSoundUri() {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" +
                getPackageName() +
                "/" +
                R.raw.sound_notify);
    }
}
