/*
 * Builds notifications on one channel. builder makes sure the channel exists, wraps the given
 * intent in a PendingIntent and returns a builder the caller can still extend. serviceNotification
 * uses it for the ongoing notification with the launcher intent, and cancelNotification removes
 * that notification by the same id.
 */
package com.tools.dminibrowser.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.tools.dminibrowser.R;

/**
 * The app's notification channel, and the ongoing notification that keeps NotificationService in
 * the foreground.
 */
public class NotificationUtils {
    public static final String CHANNEL_ID = "browser";
    /**
     * Serves as both the service notification's id and its PendingIntent request code;
     * cancelNotification relies on the same value.
     */
    public static final int SERVICE_NOTIFICATION_ID = 100;

    public static NotificationCompat.Builder builder(Context context, String title, String text, Intent intent, int requestCode) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one whose id already exists adds no second
        // channel, so builder can run before every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_UPDATE_CURRENT gives a matching earlier PendingIntent this intent's extras; a
        // mutability flag such as FLAG_IMMUTABLE is required on newer Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent);
    }

    public static Notification serviceNotification(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setOngoing keeps the user from swiping the notification away, so it stays until it is
        // cancelled.
        return builder(context, context.getString(R.string.app_name), context.getString(R.string.notification_service_text),
                intent, SERVICE_NOTIFICATION_ID).setOngoing(true).build();
    }

    public static void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(SERVICE_NOTIFICATION_ID);
    }
}
