/*
 * Streams PCM audio for songs requested by ID into an Android AudioTrack while running as a
 * foreground service. playSong queues an ID on the shared songQueue. A worker PlayThread takes the
 * newest ID, asks QPlayAutoJNI for media info, and waits on the handler monitor until PlayHandler,
 * fed by cmd 5 start intents, stores the reply or marks failure. It then recreates the AudioTrack,
 * requests PCM packages in batches, and writes polled frames until an empty frame, a new song,
 * cancellation or interruption ends the song. State goes out as QPlayAutoPlayReceiver broadcasts
 * and through PlayCallback, and a once-a-second task on the handler thread reports progress.
 */
package com.dorbevan.aitelcomm.qplay.player;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.R;
import com.tencent.qplayauto.device.QPlayAutoArguments;
import com.tencent.qplayauto.device.QPlayAutoArguments.ResponseMediaInfos;
import com.tencent.qplayauto.device.QPlayAutoJNI;

import io.reactivex.annotations.NonNull;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 服务，用于播放音乐
 *
 */
public class QplayService extends Service {
    private final String TAG = "QplayService";
    /**
     * Written by PlayHandler on the handler thread and replaced by the play thread for each song,
     * so volatile keeps each thread seeing the latest object.
     */
    private volatile QPlayAutoArguments.ResponseMediaInfos mediaInfos;
    private AudioTrack audioTrack;
    private Thread thread = null;
    private PlayThread playTask;
    private LocalBinder binder = new LocalBinder();
    private Handler handler;
    /**
     * Static, so every instance and caller shares one pending-ID queue; playSong adds to it and
     * PlayThread drains it.
     */
    public static final ConcurrentLinkedQueue<String> songQueue = new ConcurrentLinkedQueue<>();


    /**
     * Returned from onBind so a local client can call playSong, pause, setVolume and setCallback
     * directly.
     */
    public class LocalBinder extends Binder {
        public QplayService getService() {
            return QplayService.this;
        }
    }

    /**
     * volume is a fraction of AudioTrack.getMaxVolume(), so 0.5 gives half the maximum; nothing
     * happens before the first track exists.
     */
    public void setVolume(float volume) {
        if (audioTrack != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setTrackVolume(audioTrack, volume);
            } else {
                setTrackVolumeLegacy(audioTrack, volume);
            }
        }
    }

    @TargetApi(21)
    private static void setTrackVolume(AudioTrack track, float volume) {
        track.setVolume(AudioTrack.getMaxVolume() * volume);
    }

    /**
     * Before API 21 only the per-channel setter exists, so both channels get the same gain.
     */
    private static void setTrackVolumeLegacy(AudioTrack track, float volume) {
        if (track != null)
            track.setStereoVolume(AudioTrack.getMaxVolume() * volume, AudioTrack.getMaxVolume() * volume);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d ( TAG, "onCreate() called" );
        // Gives getTotalTime and getCurrentTime an object to read before any song starts.
        mediaInfos = new ResponseMediaInfos();
        // This thread carries both PlayHandler messages and the progress ticks, keeping them off
        // the main thread.
        HandlerThread thread = new HandlerThread("play_thread");
        thread.start();
        handler = new PlayHandler(thread.getLooper());
        // handler must be assigned first because progressTask reschedules itself through it.
        handler.postDelayed(progressTask, interval);
        startPlayThread();
    }


    private PlayCallback callback;

    /**
     * Read from the play thread and the handler thread; while it is null, events are dropped.
     */
    public void setCallback(@NonNull PlayCallback callback) {
        this.callback = callback;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d ( TAG, "onStartCommand() called with: intent = [" + intent + "], flags = [" + flags + "], startId = [" + startId + "]" );
        // Runs on every start command, but notificationShown makes only the first call post the
        // notification.
        showForegroundNotification("", "");
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        // Only cmd 5 is handled; any other value, including the default 0, just keeps the service
        // sticky.
        int cmd = intent.getIntExtra("cmd", 0);

        Logger.d ( TAG, "onStartCommand() cmd:" + cmd );

        switch (cmd) {
            case 5:
                int state = intent.getIntExtra("state", 0);
                ResponseMediaInfos info = intent.getParcelableExtra("MediaInfos");
                // Hands the reply to the handler thread: arg1 carries the state (2 delivers info,
                // 1 marks failure) and obj carries the parcelled media info.
                handler.obtainMessage(5, state, 0, info).sendToTarget();
                break;
        }

        return START_STICKY;
    }

    private boolean notificationShown = false;

    /**
     * 创建服务前置通知
     */
    private void showForegroundNotification(String desc, String title) {   // 显示前置通知
        if (notificationShown){
            return;
        }

        NotificationCompat.Builder builder;

        int notifyFlag1=30;

        // From Android O the compat builder gets the "default" channel id; older versions use the
        // platform builder without a channel.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){

            builder=new NotificationCompat.Builder ( this,"default");
            builder.setAutoCancel(false);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher));
            builder.setContentTitle("音乐助手");
            builder.setContentText("正在播放QQ音乐");
            builder.setWhen(System.currentTimeMillis());
            builder.setContentIntent(null);
            startForeground(notifyFlag1,builder.build());
            notificationShown = true;

        }else{
            Notification.Builder builder1= new Notification.Builder(this);
            builder1.setAutoCancel(false);
            builder1.setSmallIcon(R.mipmap.ic_launcher);
            builder1.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            builder1.setContentTitle("音乐助手");
            builder1.setContentText("正在播放QQ音乐");
            builder1.setWhen(System.currentTimeMillis());
            builder1.setContentIntent(null);

            startForeground(notifyFlag1, builder1.build());
            notificationShown = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d ( TAG, "QplayService onDestroy() called" );
        // The ticker is removed and the looper quit before playback is torn down, so no further
        // onProgress calls are scheduled.
        handler.removeCallbacks(progressTask);
        handler.getLooper().quit();
        exit();
        removeForeground();
    }

    private void removeForeground() {
        notificationShown = false;
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d ( TAG, "onBind() called with: intent = [" + intent + "]" );
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d ( TAG, "onUnbind() called with: intent = [" + intent + "]" );
        // Unbinding stops playback, drops the foreground state and stops the service, so it does
        // not keep playing once unbound.
        exit();
        removeForeground();
        stopSelf();
        return super.onUnbind(intent);
    }

    /**
     * Receivers read what, arg1, arg2 and arg3; the codes sent here are 5 frame written, 6 media
     * info error, 11 stopped, 12 cache empty and 13 play-state change.
     */
    private void broadcastState(int msgWhat, int arg1, int arg2, String obj) {
        Intent intent = new Intent();
        intent.setAction("QPlayAutoPlayReceiver");
        intent.putExtra("what", msgWhat);
        intent.putExtra("arg1", arg1);
        intent.putExtra("arg2", arg2);
        intent.putExtra("arg3", obj);
        sendBroadcast(intent);
    }


    /**
     * Replaces any previous worker: the old thread is interrupted to break its sleeps and waits,
     * and its task is flagged to quit and cancel so both of its loops end.
     */
    private void startPlayThread() {
        Logger.d ( TAG, "startPlay() called" );
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        if (playTask != null){
            playTask.quit = true;
            playTask.cancelled = true;
            playTask = null;
        }
        playTask = new PlayThread();
        thread = new Thread(playTask);
        Logger.d ( TAG, "createPlayThread()" );
        thread.start();
    }

    /**
     * cancel and arg1 become the broadcast's arg1 and arg2; the play loop passes 1, 0 when a song
     * finishes and 1, 1 when it is interrupted.
     */
    private void stopPlay(int cancel, int arg1, String obj) {
        Logger.d ( TAG, "stopPlay() called with: arg1 = [" + cancel + "], arg2 = [" + arg1 + "], obj = [" + obj + "]" );
        ResponseMediaInfos infos = mediaInfos;
        if (infos != null)
            infos.SongDuration  = 0;
        if (playTask != null)
            playTask.cancelled = true;
        // Reset to -1 so the next RequestPCMData asks for package 0 (index + 1).
        QPlayAutoJNI.PCMPackageIndex = -1;
        broadcastState(11, cancel, arg1, obj);
        if (callback != null) callback.onStop();
    }

    /**
     * In MODE_STREAM the write blocks until the bytes are queued, which paces the play loop to
     * playback speed; null and empty frames are ignored.
     */
    public void writePcm(byte[] frameData, int i, int length) {
        if (frameData == null || frameData.length == 0)
            return;
        audioTrack.write(frameData, i, length);
    }

    /**
     * Called by the play thread before each new song and by exit; it cancels the current song
     * loop, zeroes the duration and releases the track. It does nothing if no track was ever
     * created.
     */
    public void stopAudio() {
        if (audioTrack != null) {

            ResponseMediaInfos infos = mediaInfos;
            if (infos != null)
                infos.SongDuration = 0;

            if (playTask != null)
                playTask.cancelled = true;

            // flush and stop are only valid on an initialized track, while release runs either
            // way.
            if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                audioTrack.flush();
                audioTrack.stop();
            }
            audioTrack.release();
            Logger.d ( TAG, "Audio stop!!!" );
            if (callback != null) callback.onStop();
        }
    }

    private void startAudio(ResponseMediaInfos info) {
        Logger.d ( TAG, "Audio start!!!" );
        // The buffer is twice the platform minimum for the song's rate, channel config and
        // encoding; for example, a 7056-byte minimum gives 14112 bytes.
        int audioSize = AudioTrack.getMinBufferSize(info.Frequency, info.Channel, info.Bit);
        if (audioTrack != null) {
            if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                audioTrack.flush();
                audioTrack.stop();
            }
            audioTrack.release();
            Logger.d ( TAG, "initPlay() called with: mAudioTrack.release" );
        }

        // Runs on the play thread; an interrupt here, such as one from exit, abandons the start
        // and no new track is created.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }
        audioTrack = new AudioTrack( AudioManager.STREAM_MUSIC, info.Frequency, info.Channel, info.Bit, audioSize * 2, AudioTrack.MODE_STREAM);
        audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onPeriodicNotification(AudioTrack audioTrack) {
                Logger.d("QplayService", "T1");
            }
            @Override
            public void onMarkerReached(AudioTrack audioTrack) {
                Logger.d("QplayService", "T2");
            }
        });
        // A marker at Frequency/2 frames fires about half a second into playback (22050 frames at
        // 44100 Hz); the listener only logs.
        audioTrack.setNotificationMarkerPosition(info.Frequency / 2);
        try {
            audioTrack.play();
            if (callback != null) callback.onStart();
            Logger.d ( TAG, "initPlay() called with: mAudioTrack = [" + audioTrack + "]" );
        } catch (IllegalStateException e) {
            Logger.e ( TAG, "initPlay() failed ", e );
        }
    }


    /**
     * 检查是否达到请求下一批帧数据的阈值
     *
     * @param frameData 数据队列
     * @return true 需要请求更多帧数据  ,   false 尚不需要请求
     */
    private boolean needsMoreFrames(ConcurrentLinkedQueue<byte[]> frameData) {
        boolean flag;

        // True only when the cache holds 0, 30 or 60 frames: 30 gives true, while 45 or 90 give
        // false. The next package is therefore requested each time the cache drains to a multiple
        // of 30.
        if (frameData.size() > 60 || frameData.size() % 30 != 0) {
            flag = false;
        } else {
            flag = true;
            Logger.d ( TAG, "request Next Frame Data, cache size = " + frameData.size() );
            // The snapshot may differ from the size just read; an empty snapshot still requests
            // more.
            Object[] objects = frameData.toArray();
            if (objects != null) {
                if (objects.length == 0)
                    return true;
                // An empty byte array anywhere in the cache is the end-of-song marker, so no
                // further packages are requested once it has arrived.
                for (int i = 0; i < objects.length; i++) {
                    if (((byte[]) objects[i]).length == 0) {
                        flag = false;
                        Logger.d ( TAG, "request All Frame Complete!!!", LogLevel.RELEASE );
                    }
                }
            }
        }
        return flag;
    }


    /**
     * Period of the progress ticker, in milliseconds.
     */
    private int interval = 1000;

    Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Rescheduled first, so an exception from the callback or the track does not stop
                // the ticker.
                handler.postDelayed(this, interval);

                if (callback != null)
                    callback.onProgress(getCurrentTime(), getTotalTime());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private class PlayThread implements Runnable {

        /**
         * cancelled ends only the current song's loop, and quit ends the worker; cancelled is
         * volatile because stopPlay and stopAudio set it from other threads.
         */
        private volatile boolean cancelled = false;
        private boolean quit = false;
        byte[] frameData = null;

        @Override
        public void run() {
            while (!quit) {
                // Polls every 10 ms while nothing is queued; an interrupt here just continues, so
                // quit is checked again.
                if (songQueue.size() < 1) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // Drains a snapshot by removing each ID instead of clearing, so IDs added
                // meanwhile stay for the next pass; only the newest is played, e.g. [a, b, c]
                // plays c and skips a and b.
                String[] queues = new String[songQueue.size()];
                queues = songQueue.toArray(queues);
                for (String queued : queues)
                    songQueue.remove(queued);

                if (queues == null || queues.length < 1 || queues[queues.length - 1] == null)
                    continue;

                // Releases the previous song's track before the new song's data is set up.
                stopAudio();

                String songid = "";
                if (queues != null && (queues.length -1) >= 0)
                    songid = queues[queues.length - 1].toString();

                Logger.d ( TAG, "run() called start play ID:" + songid );
                cancelled = false;
                QPlayAutoJNI.InitPCMData(songid);
                // A fresh object, so a failed or timed-out request is not mistaken for the
                // previous song's info.
                mediaInfos = new ResponseMediaInfos();

                // wait until the handler receives the media infos or times out
                try {
                    // The request is sent while holding the handler monitor, and PlayHandler must
                    // take the same monitor to notify, so a reply cannot slip in before wait
                    // starts; wait gives up after 8 s.
                    synchronized (handler) {
                        QPlayAutoJNI.RequestMediaInfo(songid);
                        handler.wait(8000);
                    }
                } catch (InterruptedException e) {
                    // An interrupt during the wait ends the worker outright.
                    return;
                }

                // A failure reply sets SongID to null, which leads to error broadcast 6 and a
                // return to the queue.
                if (mediaInfos != null && mediaInfos.SongID != null) {
                    startAudio(mediaInfos);
                    // exit may have set quit during the one-second delay in startAudio.
                    if (quit)
                        return;
                } else {
                    Logger.d ( TAG, "run() called get media info error!" );
                    broadcastState(6, 0, 0, "Read Media infos error!");
                    continue;
                }

                Logger.d ( TAG, "run() called start play");
                // -1 is not a play state, so the first pass always broadcasts the state.
                int preState = -1;
                while (!cancelled) {
                    // A newly queued ID ends this song's loop; the outer loop then stops the track
                    // and plays the new ID.
                    if (songQueue.size() > 0)
                        break;
                    boolean needFrames = needsMoreFrames(QPlayAutoJNI.PcmQueue);
                    if (needFrames)
                        QPlayAutoJNI.RequestPCMData(songid, QPlayAutoJNI.PCMPackageIndex + 1);

                    int state = audioTrack.getPlayState();

                    if (state != preState) {
                        broadcastState(13, state, 0, "");
                        preState = state;
                    }

                    // While the track is paused or stopped no frame is consumed; the loop checks
                    // every 500 ms, and an interrupt ends the song with stopPlay(1, 1).
                    if (state != AudioTrack.PLAYSTATE_PLAYING) {
                        try {
                            Thread.sleep(500);
                            continue;
                        } catch (InterruptedException e) {
                            Logger.d ( TAG, "run() called play Song:" + songid + " stop!!!" );
                            stopPlay(1, 1, songid);
                            break;
                        }
                    }

                    frameData = QPlayAutoJNI.PcmQueue.poll();
                    Logger.d ( TAG, "poll Frame Data " + (frameData == null ? "= null" : ("len = " + frameData.length)) + ", cache size = " + QPlayAutoJNI.PcmQueue.size() );
                    if (frameData != null) {
                        // An empty frame is the end-of-song marker, so it is reported through
                        // stopPlay(1, 0) instead of being written.
                        if (frameData.length == 0) {
                            Logger.d ( TAG, "BinData.length == 0 called play Song:" + songid + " finish!!! called stopPlay" );
                            stopPlay(1, 0, songid);
                            break;
                        }
                        writePcm(frameData, 0, frameData.length);
                        // arg2 reports how many frames are still cached.
                        broadcastState(5, 2, QPlayAutoJNI.PcmQueue.size(), songid);
                    } else {
                        // The cache is empty: broadcast 12 and give the source a second to deliver
                        // more data.
                        broadcastState(12, 0, 0, songid);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Logger.d ( TAG, "sleep error called play Song:" + songid + " stop!!! called stopPlay" );
                            stopPlay(1, 1, songid);
                            break;
                        }
                    }
                }
                Logger.d ( TAG, "run() called play song:" + songid + " end!!!");
            }
        }
    }


    public int getTotalTime() {
        int totalTimes;
        if (mediaInfos == null) {
            totalTimes = 0;
            Logger.d ( TAG, "getTotalTimes currentPlaySongInfo is null totalTimes = 0");
        } else {
            // Reads 0 after stopAudio or stopPlay reset it.
            totalTimes = mediaInfos.SongDuration;
        }
        return totalTimes;
    }

    public int getCurrentTime() {
        int playedTime = 0;
        // Converts the head position from frames to whole seconds, e.g. 88200 frames at 44100 Hz
        // gives 2; it stays 0 while stopped or before the rate is known.
        if (audioTrack != null && mediaInfos.Frequency != 0 && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED)
            try {
                playedTime = audioTrack.getPlaybackHeadPosition() / mediaInfos.Frequency;
            }catch (Exception e){
                e.printStackTrace();
            }
        return playedTime;
    }

    public boolean isPlaying() {
        // A paused track reports false.
        Logger.d ( TAG, "isPlay() called mAudioTrack " + audioTrack );
        return audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public void pause() {
        // While paused, the worker's loop idles in 500 ms sleeps until resume plays the track
        // again.
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED)
            audioTrack.pause();

    }

    public void resume() {
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED)
            audioTrack.play();
    }

    /**
     * quit is set before the interrupt so the woken worker leaves its loop, and the queue is
     * cleared so a later thread does not play stale IDs.
     */
    public void exit() {
        Logger.d ( TAG, "exitPlay: " );
        if (playTask != null){
            playTask.quit = true;
        }
        stopAudio();
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        songQueue.clear();
    }

    /**
     * After exit the thread is null, so the worker is recreated before the ID is queued.
     */
    public void playSong(String songID){
        Logger.d ( TAG, "play() called with: SongID = [" + songID + "]" );
        if (thread == null) {
            Logger.d ( TAG, "playThread == null " );
            startPlayThread();
        }
        songQueue.add(songID);
        Logger.d ( TAG, "playQueue size : " + songQueue.size() );
    }

    class PlayHandler extends Handler {
        public PlayHandler(Looper looper) {
            super(looper);
        }

        /**
         * It limits onFinish(-2) to one call per second; because it starts at construction, a
         * failure within the first second is not reported either.
         */
        long lastNotifyTime = System.currentTimeMillis();
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    // arg1 1 marks a failed lookup: clearing SongID makes the waiting worker
                    // report an error.
                    if (msg.arg1 == 1) {
                        if (mediaInfos != null)
                            mediaInfos.SongID = null;
                        // this is the same object the worker waits on as handler, so this notify
                        // wakes it.
                        synchronized (this) {
                            this.notify();
                        }
                        if (callback != null && System.currentTimeMillis()-lastNotifyTime > 1000) {
                            callback.onFinish(-2);
                            lastNotifyTime = System.currentTimeMillis();
                        }
                    } else if (msg.arg1 == 2) {
                        // Replaces the placeholder; the worker reads SongID to decide whether to
                        // start.
                        mediaInfos = (ResponseMediaInfos) msg.obj;
                        synchronized (this) {
                            this.notify();
                        }
                    }
                    break;
            }
        }
    }
}
