/*
 * Plays songs inside a foreground service by feeding PCM frames from a native session into an
 * AudioTrack. Callers add song ids to pendingSongIds. A dedicated play thread drains that queue,
 * asks QPlayAutoJNI for media info, and waits up to eight seconds for the reply, which
 * onStartCommand passes to a handler on its own HandlerThread. It then builds an AudioTrack and
 * writes frames polled from QPlayAutoJNI.pcmQueue, requesting more as the queue runs low, and
 * reports each state change as a "QPlayAutoPlayReceiver" broadcast. The handler thread and the
 * play thread share mediaInfos and mediaInfoReady, and both use the handler object as the
 * wait/notify lock.
 */
package com.dorbevan.media.provider.model.qq.qplay.qplay.player;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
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
import com.dorbevan.media.provider.model.qq.qplay.qplay.util.device.QPlayAutoArguments;
import com.dorbevan.media.provider.model.qq.qplay.qplay.util.device.QPlayAutoJNI;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QplayService extends Service {
    private final String tag = "QplayService";
    /**
     * Queue of song ids waiting to play, read by the play thread. When several ids are queued,
     * only the last one is played and the earlier ones are dropped.
     */
    public static final ConcurrentLinkedQueue<String> pendingSongIds = new ConcurrentLinkedQueue<>();
    private AudioTrack audioTrack;

    /**
     * Format and duration of the current song. The handler thread replaces it and the play thread
     * reads it, so the methods below copy it into a local before changing a field.
     */
    private volatile QPlayAutoArguments.ResponseMediaInfos mediaInfos;

    /**
     * PlayHandler on the "play_thread" looper. It runs progressTask and also serves as the monitor
     * that the play thread waits on.
     */
    private Handler handler;
    /**
     * Guarded by the handler's monitor. Set when a media-info reply has been handled.
     */
    private boolean mediaInfoReady = false;
    /**
     * Receives progress, pause, stop and seek calls. Every use checks it for null first.
     */
    private PlayerControl playCallback;
    private Thread playThread = null;

    /**
     * Starts the handler thread first, because progressTask and the play thread both use handler
     * and it must exist before either runs.
     */
    @Override

    public void onCreate() {
        super.onCreate();
        Logger.d("QplayService", "onCreate() called");
        mediaInfos = new QPlayAutoArguments.ResponseMediaInfos();
        HandlerThread handlerThread = new HandlerThread("play_thread");
        handlerThread.start();
        handler = new PlayHandler(handlerThread.getLooper());
        handler.postDelayed(progressTask, updateIntervalMs);
        startPlayThread();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(tag, "onStartCommand() called with: intent = [" + intent + "], flags = [" + flags + "], startId = [" + startId + "]");
        // Runs on every start command, but startForegroundNotification returns at once after the
        // first call until stopForegroundNotification resets the flag.
        startForegroundNotification("", "");
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        // Command code 5 carries a media-info reply. Its "state" extra becomes arg1, so a state of
        // 1 marks the reply as a failure and 2 marks it as a success in PlayHandler.
        int cmd = intent.getIntExtra("cmd", 0);
        Logger.d(tag, "onStartCommand() cmd:" + cmd);
        switch (cmd) {
            case 5:
                int stateResult = intent.getIntExtra("state", 0);
                QPlayAutoArguments.ResponseMediaInfos mediaInfos = intent.getParcelableExtra("MediaInfos");
                // Hands the reply to the handler thread so that mediaInfos and mediaInfoReady are
                // only changed there.
                handler.obtainMessage(5, stateResult, 0, mediaInfos).sendToTarget();
                break;
        }
        // START_STICKY tells the system to restart the service after it is killed. A restart may
        // pass a null intent, which is handled above.
        return START_STICKY;
    }

    /**
     * Keeps startForeground from being called more than once per service lifetime.
     */
    private boolean foregroundStarted = false;

    private void startForegroundNotification(String message1, String message2) {
        if (foregroundStarted) return;
        int id = 30;
        // API 26 and above build the notification through NotificationCompat with the "default"
        // channel id. Older releases use the plain Notification.Builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, "default");
            mBuilder.setAutoCancel(false);
            mBuilder.setContentTitle("途悦助手");
            mBuilder.setContentText("正在播放QQ音乐");
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setContentIntent(null);
            Notification notification = mBuilder.build();
            startForeground(id, notification);
        } else {
            Notification.Builder mBuilder = new Notification.Builder(this);
            mBuilder.setAutoCancel(false);
            mBuilder.setContentTitle("途悦助手");
            mBuilder.setContentText("正在播放QQ音乐");
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setContentIntent(null);
            Notification notification = mBuilder.build();
            startForeground(id, notification);

        }
        foregroundStarted = true;
    }

    /**
     * Stops playback before quitting the looper, because stopAudio and exitPlay never touch the
     * handler and the progress task must be removed before its looper goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(tag, "QplayService onDestroy() called");
        exitPlay();
        handler.removeCallbacks(progressTask);
        handler.getLooper().quit();
        stopForegroundNotification();
    }

    private void stopForegroundNotification() {
        foregroundStarted = false;
        stopForeground(true);
    }

    /**
     * Handles media-info replies on the handler thread and wakes the play thread, which is waiting
     * on this same object.
     */
    class PlayHandler extends Handler {
        /**
         * Time of the last seekTo(-2) call, used to allow at most one such call per 1000 ms.
         */
        long lastNotifyTime = System.currentTimeMillis();
        public PlayHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 5:
                    // A failure reply clears songId. The wait still ends, but the check in the
                    // play loop then treats the missing songId as an error.
                    if(msg.arg1 == 1){
                        if (mediaInfos != null) {
                            mediaInfos.songId = null;
                        }
                        // this is the handler instance that PlayRunnable locks and waits on, so
                        // notify wakes that wait.
                        synchronized (this) {
                            mediaInfoReady = true;
                            this.notify();
                        }
                        if(playCallback != null && System.currentTimeMillis() - lastNotifyTime > 1000) {
                            playCallback.seekTo(-2);
                            lastNotifyTime = System.currentTimeMillis();
                        }

                    } else if(msg.arg1 == 2){
                        // A success reply replaces the shared media info before the play thread is
                        // woken, so the play thread reads the new value after the wait.
                        mediaInfos = (QPlayAutoArguments.ResponseMediaInfos)msg.obj;
                        synchronized (this) {
                            mediaInfoReady = true;
                            this.notify();
                        }
                    }
                    break;
            }

        }
    }

    int updateIntervalMs = 1000;

    /**
     * Reports playback position and duration once per second on the handler thread.
     */
    Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Reschedules itself before reporting, so an exception thrown by the callback does
                // not stop the one-second cycle.
                handler.postDelayed(this, updateIntervalMs);
                if(playCallback != null) {
                    playCallback.reportProgress(getCurrentTime(), getTotalTimes());
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d(tag, "onBind() called with: intent = [" + intent + "]");
        return binder;
    }

    /**
     * Unbinding ends playback and stops the whole service.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d(tag, "onUnbind() called with: intent = [" + intent + "]");
        exitPlay();
        stopForegroundNotification();
        stopSelf();
        return super.onUnbind(intent);
    }

    /**
     * Sends a play event as a broadcast. what is the event code, arg1 and arg2 are numbers, and
     * the string goes out as the "arg3" extra.
     */
    private void broadcastPlayEvent(int what, int arg1, int arg2, String obj) {
        Intent intent = new Intent();
        intent.setAction("QPlayAutoPlayReceiver");
        intent.putExtra("what", what);
        intent.putExtra("arg1", arg1);
        intent.putExtra("arg2", arg2);
        intent.putExtra("arg3", obj);
        sendBroadcast(intent);
    }

    private PlayRunnable playRunnable;
    /**
     * Replaces any earlier play thread. The old thread is interrupted and its runnable flagged to
     * exit before the new one starts.
     */
    private void startPlayThread() {
        Logger.d(tag, "startPlay() called");
        if (playThread != null) {
            playThread.interrupt();
            playThread = null;
        }
        if (playRunnable != null) {
            playRunnable.exitRequested = true;
            playRunnable.stopRequested = true;
            playRunnable = null;
        }
        playRunnable = new PlayRunnable();
        playThread = new Thread(playRunnable);
        Logger.d(tag, "createPlayThread()");
        playThread.start();
    }

    /**
     * Ends the current song. It zeroes the duration, flags the loop to stop, sets
     * QPlayAutoJNI.playState to -1 so the next PCM request uses index 0, broadcasts event 11, and
     * pauses the callback.
     */
    private void stopPlay(int state, int reasonType , String songId) {
        Logger.d(tag, "stopPlay() called with: arg1 = ["
                + state + "], arg2 = [" + reasonType + "], obj = [" + songId + "]");
        QPlayAutoArguments.ResponseMediaInfos infos = mediaInfos;
        if (infos != null) {
            infos.songDuration = 0;
        }
        if(playRunnable != null) {
            playRunnable.stopRequested = true;
        }
        QPlayAutoJNI.playState = -1;
        broadcastPlayEvent(11, state, reasonType, songId);
        if(playCallback != null) {
            playCallback.pause();
        }

    }

    /**
     * Null and empty arrays are skipped. An empty frame marks end of song and is handled by the
     * play loop before this is called. In stream mode the write may block until the track has
     * room.
     */
    public void writeAudio(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        if (audioData == null) return;
        if (audioData.length == 0) return;
        audioTrack.write(audioData, offsetInBytes, sizeInBytes);
    }

    /**
     * Does nothing until a track has been created. State 0 is AudioTrack.STATE_UNINITIALIZED, so
     * flush and stop run only on an initialized track, while release always runs. The field keeps
     * pointing at the released track.
     */
    public void stopAudio() {
        if (audioTrack != null) {
            QPlayAutoArguments.ResponseMediaInfos infos = mediaInfos;
            if (infos != null) {
                infos.songDuration = 0;
            }
            if(playRunnable != null) {
                playRunnable.stopRequested = true;
            }
            if (audioTrack.getState() != 0) {
                audioTrack.flush();
                audioTrack.stop();
            }
            audioTrack.release();
            Logger.d(tag, "Audio stop!!!");
            if(playCallback != null) {
                playCallback.pause();
            }
        }
    }

    private void startAudioTrack(QPlayAutoArguments.ResponseMediaInfos mediaInfos) {
        Logger.d(tag, "Audio start!!!");
        // Works out the buffer size from the new song's format before releasing the old track. The
        // track created below gets twice this minimum.
        int audioBufSize = AudioTrack.getMinBufferSize(mediaInfos.sampleRate,
                mediaInfos.channelCount, mediaInfos.bitDepth);
        if (audioTrack != null) {
            if (audioTrack.getState() != 0) {
                audioTrack.flush();
                audioTrack.stop();
            }
            audioTrack.release();
            Logger.d(tag, "initPlay() called with: mAudioTrack.release");
        }

        try {
            // Runs on the play thread, so every song start is delayed at least one second. An
            // interrupt here skips creating the track.
            Thread.sleep(1000);
        }catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return;
        }

        // Built from the song's sample rate, channel and bit-depth fields in streaming mode, so
        // frames are written as they arrive.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mediaInfos.sampleRate,
                mediaInfos.channelCount, mediaInfos.bitDepth,
                audioBufSize * 2, AudioTrack.MODE_STREAM);
        audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onPeriodicNotification(AudioTrack track) {
                Logger.d(tag, "T1");
            }

            @Override
            public void onMarkerReached(AudioTrack track) {
                Logger.d(tag, "T2");
            }
        });//设置周期性通知监听器
        // The marker is one half-second of frames into the song, for example frame 22050 at 44100
        // Hz.
        audioTrack.setNotificationMarkerPosition(mediaInfos.sampleRate / 2);//这里设置通知的特定帧位置，只监听0.5秒
        try {
            audioTrack.play();
            if(playCallback != null) {
                // Calls stop on the callback right after playback starts.
                playCallback.stop();
            }
            Logger.d(tag, "initPlay() called with: mAudioTrack = [" + audioTrack + "]");
        }catch (IllegalStateException e) {
            Logger.e(tag, "initPlay() failed ", e);
        }

    }

    /**
     * Returned from onBind. PlayerBinder declares no members.
     */
    private PlayerBinder binder = new PlayerBinder();

    /**
     * Decides whether to ask for more PCM data. It returns true only when the queue size is 0, 30
     * or 60 and no queued frame is empty. For example, a size of 45 gives false, and a size of 30
     * with one empty end-of-song frame also gives false.
     */
    private boolean shouldRequestFrames(ConcurrentLinkedQueue<byte[]> pcmQueue) {
        if(pcmQueue.size() > 60 ||
                pcmQueue.size() % 30 != 0) {
            return false;
        }
        Logger.d(tag, "request Next Frame Data, cache size = " + pcmQueue.size());
        Object[] buffers = pcmQueue.toArray();
        if(buffers == null) return true;
        if(buffers.length == 0) return true;
        boolean ret = true;
        for(int i=0; i< buffers.length; i++) {
            if(((byte[])buffers[i]).length == 0) {
                Logger.d(tag, "request All Frame Complete!!!", LogLevel.RELEASE);
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Loop run by the play thread. Each pass takes the newest queued song, waits for its media
     * info, then streams frames until it is stopped, the song ends, or another id is queued.
     */
    private class PlayRunnable implements Runnable {

        byte[] currentFrame = null;
        /**
         * Volatile because stopPlay, stopAudio and startPlayThread set it from other threads to
         * end the inner frame loop.
         */
        private volatile boolean stopRequested = false;
        private boolean exitRequested = false;

        @Override
        public void run() {
            // While idle, the thread polls the queue every 10 ms. An interrupt during that sleep
            // does not end the loop; only exitRequested does.
            while (!exitRequested) {
                if (pendingSongIds.size() < 1) {
                    try {
                        Thread.sleep(10);
                    }catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                List<String> drained = new ArrayList<>();
                String next;
                while ((next = pendingSongIds.poll()) != null) {
                    drained.add(next);
                }
                String[] ids = drained.toArray(new String[0]);
                if(ids == null && ids.length < 1) {
                    continue;
                }
                // Releases the previous track before the new song's session starts.
                stopAudio();
                String songId = "";
                if(ids != null && ids.length - 1 >= 0) {
                    // The last drained id wins. For example, if "a", "b" and "c" were queued, only
                    // "c" plays.
                    songId = ids[ids.length - 1].toString();
                }
                Logger.d(tag, "run() called start play ID:" + songId);
                stopRequested = false;
                QPlayAutoJNI.resetSession(songId);
                // Clears the ready flag under the handler's lock before sending the request, so a
                // reply that arrives quickly cannot be lost.
                synchronized (handler) {
                    mediaInfoReady = false;
                }
                QPlayAutoJNI.RequestMediaInfo(songId);
                boolean infoReceived = false;
                try {
                    // woken by PlayHandler once the media info has arrived
                    synchronized (handler) {
                        // Waits again after a wakeup until the flag is set or a total of 8000 ms
                        // has passed. The remaining time is worked out from the deadline each
                        // round.
                        long deadline = System.currentTimeMillis() + 8000;
                        long remaining = 8000;
                        while (!mediaInfoReady && remaining > 0) {
                            handler.wait(remaining);
                            remaining = deadline - System.currentTimeMillis();
                        }
                        infoReceived = mediaInfoReady;
                    }
                }catch (InterruptedException e) {
                    break;

                }
                // A timeout, missing info, or a failure reply (which clears songId) skips this
                // song and sends event 6.
                if(!infoReceived || mediaInfos == null || mediaInfos.songId == null) {
                    Logger.d(tag, "run() called get media info error!");
                    broadcastPlayEvent(6, 0, 0, "Read Media infos error!");
                    continue;
                }
                startAudioTrack(mediaInfos);
                // startAudioTrack sets the interrupt flag again and returns without a track when
                // interrupted during its one-second delay, so the thread exits here.
                if (Thread.currentThread().isInterrupted()) {
                    stopAudio();
                    break;
                }
                Logger.d(tag, "run() called start play");
                int playState = -1;
                // Any newly queued id ends this loop, and the outer loop then switches to the new
                // song.
                while (stopRequested == false && pendingSongIds.size() <= 0) {

                    if(shouldRequestFrames(QPlayAutoJNI.pcmQueue)) {
                        // Asks for the block after QPlayAutoJNI.playState. Once stopPlay has reset
                        // it to -1, that is block 0.
                        QPlayAutoJNI.RequestPCMData(songId, QPlayAutoJNI.playState + 1);
                    }

                    final int playHeadState = audioTrack.getPlayState();
                    // Event 13 goes out only when the track's play state changes, not on every
                    // pass.
                    if(playHeadState != playState) {
                        playState = playHeadState;
                        broadcastPlayEvent(13, playState, 0, "");
                    }
                    // While the track is not playing, the loop sleeps 500 ms and checks again
                    // without taking frames from the queue.
                    if (playHeadState != AudioTrack.PLAYSTATE_PLAYING) {
                        try {
                            Thread.sleep(500);
                        }catch (InterruptedException e) {
                            Logger.d(tag, "run() called play Song:" + songId + " stop!!!");
                            stopPlay(1, 1, songId);
                            break;
                        }
                        continue;
                    }
                    currentFrame = QPlayAutoJNI.pcmQueue.poll();
                    Logger.d(tag, "poll Frame Data " + (currentFrame == null ? "= null" : ("len = " + currentFrame.length)) +", cache size = " + QPlayAutoJNI.pcmQueue.size());
                    if(currentFrame != null) {
                        // An empty frame marks the end of the song. It stops playback with reason
                        // 0, while an interrupt uses reason 1.
                        if (currentFrame.length == 0) {
                            Logger.d(tag, "BinData.length == 0 called play Song:" + songId + " finish!!! called stopPlay");
                            stopPlay(1, 0, songId);
                            break;
                        }
                        writeAudio(currentFrame, 0, currentFrame.length);
                        // Event 5 carries the number of frames still queued after this write.
                        broadcastPlayEvent(5, 2, QPlayAutoJNI.pcmQueue.size(),songId);
                    } else {
                        // When the queue is empty, event 12 is sent and the thread waits one
                        // second for more data.
                        broadcastPlayEvent(12,0, 0,songId);
                        try {
                            Thread.sleep(1000);
                        }catch (InterruptedException e) {
                            Logger.d(tag, "sleep error called play Song:" + songId + " stop!!! called stopPlay");
                            stopPlay(1, 1, songId);
                            break;
                        }
                    }
                }
                Logger.d(tag, "run() called play song:" + songId + " end!!!");
            }


        }
    }

    public class PlayerBinder extends Binder {


    }

    /**
     * Duration as stored in the media info. Returns 0 when there is no info, and after stopPlay or
     * stopAudio has zeroed it.
     */
    public int getTotalTimes() {
        if (mediaInfos == null) {
            int totalTimes = 0;
            Logger.d(tag, "getTotalTimes currentPlaySongInfo is null totalTimes = " + totalTimes);
            return totalTimes;
        }
        return mediaInfos.songDuration;
    }

    /**
     * Playback head position in frames divided by the sample rate gives whole seconds played. For
     * example, 88200 frames at 44100 Hz gives 2. A sample rate of 0 or a stopped track returns 0,
     * which also avoids dividing by zero.
     */
    public int getCurrentTime() {
        if (audioTrack != null) {
            if(mediaInfos.sampleRate == 0 || audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
                return 0;
            }
            try {
                int headPosition = audioTrack.getPlaybackHeadPosition();
                return headPosition / mediaInfos.sampleRate ;
            }catch (Exception e ) {
                e.printStackTrace();
            }
        }
        return 0;
    }


    /**
     * Flags the runnable to exit and stops audio before interrupting, so the interrupted thread
     * leaves its loop instead of starting the next song. The id queue is cleared last.
     */
    public void exitPlay() {
        Logger.d(tag, "exitPlay: ");
        if(playRunnable != null) {
            playRunnable.exitRequested = true;
        }
        stopAudio();
        if (playThread != null) {
            playThread.interrupt();
            playThread = null;
        }
        pendingSongIds.clear();
    }

}
