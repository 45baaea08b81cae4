/*
 * Keeps the app's process in the foreground while navigation runs by posting an ongoing
 * notification through startForeground. Each start command calls showForegroundNotification, and
 * the foregroundStarted flag makes that a one-time action until onDestroy clears the flag and
 * removes the notification. Tapping the notification reopens NaviActivity with the
 * from_notification extra set.
 */
package com.dorbevan.lanrovio.navigation;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

/**
 * 导航过程中提示,防止导航被关闭
 */

public class KeepNaviAliveService extends Service {

    /**
     * True from the first startForeground call until onDestroy, so repeated startService calls do
     * not rebuild the notification.
     */
    private boolean foregroundStarted = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showForegroundNotification();
        // START_NOT_STICKY means the system does not recreate the service after killing the
        // process; NaviActivity starts it again on its next onCreate.
        return Service.START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void showForegroundNotification() {
        if (foregroundStarted) return;

        // From Android O a channel id is needed, so the compat builder with channel "default" is
        // used; older versions use the platform builder. Both branches produce the same content
        // under notification id 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default");
            builder.setAutoCancel(false);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            builder.setContentTitle("导航助理");
            builder.setContentText("正在导航");
            builder.setWhen(System.currentTimeMillis());

            Intent intent = new Intent(this, NaviActivity.class);
            intent.putExtra("from_notification", true);
            // The from_notification extra makes NaviActivity.startNaviFromBundle return early, so
            // opening the page from here does not restart navigation.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, 0);
            builder.setContentIntent(pendingIntent);
            startForeground(1, builder.build());

            foregroundStarted = true;
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setAutoCancel(false);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
            builder.setContentTitle("导航助理");
            builder.setContentText("正在导航");
            builder.setWhen(System.currentTimeMillis());

            Intent intent = new Intent(this, NaviActivity.class);
            intent.putExtra("from_notification", true);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, 0);
            builder.setContentIntent(pendingIntent);
            startForeground(1, builder.build());

            foregroundStarted = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForegroundNotification();
    }

    private void stopForegroundNotification() {
        foregroundStarted = false;
        // Passing true also removes the notification posted under id 1.
        stopForeground(true);
    }
}
