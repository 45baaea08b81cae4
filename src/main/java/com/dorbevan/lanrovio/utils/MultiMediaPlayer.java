/*
 * Plays one audio or video URL at a time through a single MediaPlayer. Every public call is posted
 * to a main-looper Handler, so the player, the started flag and the stored listener are only
 * changed on the main thread, in posting order. The player is created lazily when playback starts
 * and released on every stop, so each playback gets a fresh instance. A play request made while
 * something is started first posts a stop and then posts the play again, so the old player is
 * released before the new one is built.
 */
package com.dorbevan.lanrovio.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;

/**
 * 
 * @ClassName: MultiMediaPlayer
 * @Description: 音视频播放工具类
 */
public class MultiMediaPlayer {
    /**
     * Null between playbacks; startPlayback creates it and stopPlayback releases it and sets it
     * back to null.
     */
    private MediaPlayer mediaPlayer;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set to true once a data source is being prepared and cleared by stopPlayback; stopPlayback
     * does nothing unless it is true.
     */
    private boolean started = false;
    /**
     * The listener of the latest started playback; stop() reports onStop to this field. onStart
     * uses the listener passed to startPlayback instead.
     */
    private PlaybackListener listener;

    /**
     * 
     * @ClassName: PlaybackListener
     * @Description: 播放器回调
     */
    public interface PlaybackListener {
        void onStart();

        void onStop();
    }

    /**
     * 
     * @Title: play
     * @Description: 播放，默认不循环播放
     * @param context
     * @param url 播放链接
     * @param listener
     * @return void
     */
    public void play(final Context context, final String url, final PlaybackListener listener) {
        // Posting makes the call return at once and keeps player access on the main thread; this
        // overload never loops.
        handler.post(new Runnable() {
            @Override
            public void run() {
                startPlayback(context, url, false, listener);
            }
        });
    }

    /**
     * 
     * @Title: play
     * @Description: 播放
     * @param context
     * @param url 播放链接
     * @param isLooping 是否循环播放
     * @param listener
     * @return void
     */
    public void play(final Context context, final String url, final boolean isLooping,
            final PlaybackListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                startPlayback(context, url, isLooping, listener);
            }
        });
    }

    /**
     * 
     * @Title: stop
     * @Description: 停止播放
     * @return void
     */
    public void stop() {
        // onStop fires whenever the stored listener is non-null, even if stopPlayback returned
        // early because nothing was started.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopPlayback();
                if (listener != null) {
                    listener.onStop();
                }
            }
        });
    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    private void releasePlayer() {
        if (mediaPlayer == null) {
            return;
        }

        boolean isPlaying = mediaPlayer.isPlaying();
        Logger.d("MultiMediaPlayer", "destroyPlayer(), isPlaying:" + isPlaying);
        if (isPlaying) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        mediaPlayer = null;
    }

    // 播放url音频
    private void startPlayback(Context context, String url, boolean isLooping,
            final PlaybackListener listener) {
        // The player is created before the empty-url check. An empty url therefore leaves an
        // unstarted player in place, which stopPlayback will not release.
        if (mediaPlayer == null) {
            initPlayer();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        boolean isPlaying = mediaPlayer.isPlaying();
        // Restart trace: stop() and play() each post a task, so stopPlayback runs first and nulls
        // the player, and then startPlayback runs again, builds a new player and takes the else
        // branch.
        if (isPlaying || started) {
            stop();
            play(context, url, isLooping, listener);
        } else {
            // The listener is stored before preparation so that a stop during preparation or on
            // error still reaches it.
            this.listener = listener;
            started = true;
            Logger.d("MultiMediaPlayer", "start()");
            try {
                mediaPlayer.setLooping(isLooping);
                mediaPlayer.setDataSource(url);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        if (listener != null) {
                            listener.onStart();
                        }
                    }
                });
                // start() happens only in onPrepared, so onStart fires after preparation, not when
                // this method returns.
                mediaPlayer.prepareAsync(); // prepare async to not block main
                                            // thread
            } catch (Exception ex) {
                // A failed setDataSource or prepare is printed and the playback is stopped.
                ex.printStackTrace();
                // stop() is posted, so it runs after the error and completion listeners below have
                // been attached.
                stop();
            }

            // Returning false makes MediaPlayer also call the completion listener, so an error can
            // post stop() twice; the second stopPlayback finds the player null and returns early.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.e("MultiMediaPlayer", "onError(), what:" + what + ", extra:" + extra);
                    stop();
                    return false;
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
        }
    }

    // 停止播放并释放播放器
    private void stopPlayback() {
        if (mediaPlayer == null) {
            return;
        }

        // A player that was created but never started, such as after an empty url, is left in
        // place here.
        if (!started) {
            return;
        }
        Logger.d("MultiMediaPlayer", "stop()");

        started = false;
        try {
            // stop() can throw IllegalStateException in some player states, for example while
            // still preparing; the exception is logged and reset and release still run.
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            Logger.e("MultiMediaPlayer", "stop(), " + e.getMessage());
        }
        // releasePlayer then checks isPlaying, releases the player and sets the field to null, so
        // the next play builds a new instance.
        mediaPlayer.reset();
        releasePlayer();
    }
}
