/*
 * Posts and cancels the app's single SMS notification. Because it uses one fixed id, each new post
 * replaces the previous one.
 */
package com.jalnetec.app.atlasbook.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalnetec.app.atlasbook.R;

/**
 * The app's notifications.
 */
public class NotificationController {

    static final int SMS_NOTIFICATION_ID = 1;
    static final String SMS_CHANNEL = "sms";
    public static final String ACTION_SMS_NOTIFICATION = "com.nim.navbuilder.internal.sms";

    /**
     * Shows the unread app SMS; a tap sends ACTION_SMS_NOTIFICATION with the count.
     */
    public void showSmsNotification(Context context, int count, String message) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Re-creating an existing channel leaves it as it is, so this can run on every call; the
        // channel must exist before the notification is posted.
        manager.createNotificationChannel(new NotificationChannel(SMS_CHANNEL,
                context.getString(R.string.IDS_INBOX), NotificationManager.IMPORTANCE_DEFAULT));
        // setPackage limits the broadcast to this app's receivers, and the count travels in the
        // "sms_count_startupscreen" extra.
        Intent tap = new Intent(ACTION_SMS_NOTIFICATION).setPackage(context.getPackageName())
                .putExtra("sms_count_startupscreen", count);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras, so a tap carries the latest count.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, tap,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, SMS_CHANNEL)
                .setSmallIcon(R.drawable.x).setContentTitle(context.getString(R.string.IDS_INBOX))
                .setContentText(message).setNumber(count).setContentIntent(pending)
                .setAutoCancel(true).build();
        manager.notify(SMS_NOTIFICATION_ID, notification);
    }

    public void cancelSmsNotification(Context context) {
        context.getSystemService(NotificationManager.class).cancel(SMS_NOTIFICATION_ID);
    }
}
