/*
 * Registers a low-importance notification channel when constructed, then hands out builders tied
 * to that channel with the caller's title and text, the app's icon and the current time. The
 * constructor must have run before a built notification is posted, so the channel exists by then.
 */
package com.sytador.sharelib.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

/**
 * Android 8.0 以上的通知(带通知渠道)
 */
@TargetApi(Build.VERSION_CODES.O)
public class NotificationUtils extends ContextWrapper {
    /**
     * The same ID creates the channel and tags each builder; on Android 8.0 and later the two must
     * match for notifications to appear.
     */
    public static final String ANDROID_CHANNEL_ID = "com.sytador.jxn.location";
    public static final String ANDROID_CHANNEL_NAME = "定位";

    public NotificationUtils(Context base) {
        super(base);
        NotificationChannel channel = new NotificationChannel(ANDROID_CHANNEL_ID,
                ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }

    /**
     * The builder is returned unbuilt, so callers can add flags or intents before build().
     */
    public Notification.Builder getAndroidChannelNotification(String title, String content) {
        return new Notification.Builder(getApplicationContext(), ANDROID_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis());
    }
}
