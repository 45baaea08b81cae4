/*
 * Foreground service that keeps music playback alive while the app is in the background, using a
 * low-importance notification whose tap opens the activity named by the start intent's pkg and cls
 * extras. The running instance is kept in a static field from onStartCommand until onDestroy, so
 * stopKeepAlive can stop it from anywhere and does nothing when none is running. START_NOT_STICKY
 * means the system does not restart the service after killing it.
 */
package com.dorbevan.lanrovio.music;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.utils.MusicIntentUtils;

/**
 * 应用退到后台时音乐仍在播放,以前台服务保活;点击通知回到离开时的页面(启动参数pkg/cls)
 */
public class KeepMusicAliveService extends Service {
    private static final String TAG = "KeepMusicAliveService";
    private static final String CHANNEL_ID = "music_keep_alive";
    private static KeepMusicAliveService running;

    public static void stopKeepAlive() {
        if (running != null) {
            running.stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = this;
        Intent back = new Intent();
        // The intent is rebuilt on every start, so the latest start decides where the notification
        // leads; both extras must name an existing component.
        back.setClassName(intent.getStringExtra(MusicIntentUtils.EXTRA_PKG), intent.getStringExtra(MusicIntentUtils.EXTRA_CLS));
        back.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Logger.d(TAG, "keep alive, back to " + back.getComponent());
        // Notification channels exist only from Android O on; creating one again with the same id
        // on later starts adds no duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "音乐", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle("音乐");
        builder.setContentText("正在播放");
        // FLAG_UPDATE_CURRENT makes an existing pending intent with request code 2 take the new
        // pkg and cls.
        builder.setContentIntent(PendingIntent.getActivity(this, 2, back,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Id 2 is reused on each start, so repeated starts update one notification instead of
        // adding more.
        startForeground(2, builder.build());
        return Service.START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = null;
        // Passing true also removes the notification.
        stopForeground(true);
    }
}
