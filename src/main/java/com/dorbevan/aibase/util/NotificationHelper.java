/*
 * A lazily created singleton posts notifications through an inner ContextWrapper, which creates
 * two channels when built on Android O and later. setContext must supply a context first: it
 * stores the context and builds a fresh notifier, while getNotifier otherwise builds one from
 * whatever context is held. Every notification uses id 1, so each one replaces the one shown
 * before. On O and later, builds use the "default" channel; older versions set default priority
 * instead.
 */
package com.dorbevan.aibase.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dorbevan.aibase.common.Logger;

public class NotificationHelper {

    private Context context;
    private ChannelNotifier channelNotifier;

    private static final String logTag = "NotificationHelper";

    @SuppressLint("StaticFieldLeak")
    private static volatile NotificationHelper instance;

    private NotificationHelper() {
        // Not allow instantiated in public.
    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a notifier only when none exists; setContext always replaces it.
     */
    private ChannelNotifier getNotifier() {
        if (channelNotifier == null) {
            channelNotifier = new ChannelNotifier(context);
        }
        return channelNotifier;
    }

    public void setContext(Context context) {
        Logger.d(logTag, "setContext: ");
        this.context = context;
        // Rebuilding here re-runs channel creation against the new context.
        channelNotifier = new ChannelNotifier(this.context);
    }

    public void sendNotification(String title, String content, String tickerText, int iconRes, PendingIntent contentIntent, boolean cancleable) {
        Logger.d(logTag, "sendNotification() called with: title = [" + title + "], content = [" + content + "], iconId = [" +
                iconRes + "]");
        getNotifier().sendNotification(title, content, tickerText, iconRes, contentIntent, cancleable);
    }

    class ChannelNotifier extends ContextWrapper {
        public ChannelNotifier(Context base) {
            super(base);
            // Notification channels exist only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannels();
            }
        }

        @TargetApi(Build.VERSION_CODES.O)
        private void createChannels() {
            // 创建通知渠道
            NotificationChannel channel = new NotificationChannel("default", "默认通知", NotificationManager.IMPORTANCE_DEFAULT);
            // Hidden on the lock screen, no badge, and it does not bypass Do Not Disturb.
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.enableLights(false);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{100, 100, 200});
            channel.enableVibration(false);
            channel.setBypassDnd(false);
            channel.setShowBadge(false);
            getNotificationManager().createNotificationChannel(channel);

            // A second channel at minimum importance, with the same lock-screen, light, vibration
            // and badge settings.
            NotificationChannel meebotChannel = new NotificationChannel("meebot_hide", "系统", NotificationManager.IMPORTANCE_MIN);
            meebotChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            meebotChannel.enableLights(false);
            meebotChannel.setLightColor(Color.RED);
            meebotChannel.setVibrationPattern(new long[]{100, 100, 200});
            meebotChannel.enableVibration(false);
            meebotChannel.setBypassDnd(false);
            meebotChannel.setShowBadge(false);
            getNotificationManager().createNotificationChannel(meebotChannel);
        }

        private NotificationManager notificationManager;

        /**
         * The service lookup happens once per notifier and is cached.
         */
        private NotificationManager getNotificationManager() {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            return notificationManager;
        }

        public void sendNotification(String title, String content, String tickerText, int iconRes, PendingIntent contentIntent, boolean cancleable) {
            NotificationCompat.Builder builder = buildNotification(title, content, tickerText,iconRes, contentIntent, cancleable);
            // With the fixed id 1, a later call replaces the notification from the previous one
            // rather than adding another.
            getNotificationManager().notify(1, builder.build());
        }

        private NotificationCompat.Builder buildNotification(String title, String content, String tickerText, int iconRes, PendingIntent contentIntent, boolean cancleable) {
            NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(getApplicationContext(), "default");
            } else {
                // The pre-O builder takes no channel id, so priority is set directly here; on O
                // and later the channel's importance governs instead.
                builder = new NotificationCompat.Builder(getApplicationContext());
                builder.setPriority(Notification.PRIORITY_DEFAULT);
            }
            if (contentIntent != null) {
                builder.setContentIntent(contentIntent);
            }
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setSmallIcon(iconRes);	//<---小图标
            builder.setTicker(tickerText);
            // When cancleable is true, tapping the notification dismisses it.
            builder.setAutoCancel(cancleable);
            return builder;
        }

    }

}
