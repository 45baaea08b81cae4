/*
 * Goes to the foreground in onCreate, with a minimum-importance notification whose id, title and
 * icon come from the subclass, and leaves the foreground in onDestroy.
 */
package com.dorbevan.aibase.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * A service that keeps its process alive: it runs in the foreground with a quiet notification
 * (title and icon from the subclass) and asks to be restarted when killed.
 */
public abstract class KeepLiveService extends Service {

    private static final String CHANNEL_ID = "keep_alive";

    public abstract int getNotificationId();

    public abstract int getNotificationTitleRes();

    public abstract int getNotificationIconRes();

    @Override
    public void onCreate() {
        super.onCreate();
        // Channels exist from Android 8.0; creating one with an id already made only updates it,
        // so repeating this on every onCreate is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(getNotificationTitleRes()), NotificationManager.IMPORTANCE_MIN));
        }
        startForeground(getNotificationId(), new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(getNotificationTitleRes()))
                .setSmallIcon(getNotificationIconRes())
                .build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, possibly with a
        // null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding gives no binder unless a subclass overrides this.
        return null;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }
}
