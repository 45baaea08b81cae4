/*
 * Counts down against an absolute stop time on the elapsed-realtime clock. All callbacks run
 * through one Handler on the main looper. start sets the stop time, pause stores the time left,
 * resume turns it back into a new stop time, and each tick reschedules itself until the time is
 * used up.
 */
package com.dorbevan.aibase.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count-down on the main looper that can be paused and resumed. Ticks come every interval
 * with the time left; onFinish gets the key given to start.
 */
public abstract class PausableCountDownTimer {

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTime;
    private long remaining;
    private boolean paused;
    private String key;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The time left is measured on every run instead of being decremented, so late ticks
            // do not stretch the count.
            long left = stopTime - SystemClock.elapsedRealtime();
            // With millisInFuture 0, the first run finishes at once without any onTick.
            if (left <= 0) {
                onFinish(key);
            } else {
                onTick(left);
                // The last delay is cut to what is left, so finishing lands on the stop time.
                // Example: 2500 ms with an interval of 1000 ticks at about 2500, 1500 and 500 ms
                // left, then finishes.
                handler.postDelayed(this, Math.min(left, countDownInterval));
            }
        }
    };

    public PausableCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public void start(String key) {
        // Drops a pending tick so that a restart never runs two tick chains.
        handler.removeCallbacks(tick);
        this.key = key;
        paused = false;
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        onStart();
        handler.post(tick);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        paused = false;
        // onCancel is called even when nothing was running.
        onCancel();
    }

    public void pause() {
        if (!paused) {
            handler.removeCallbacks(tick);
            // The time left is frozen here; while paused, elapsed time does not count.
            remaining = stopTime - SystemClock.elapsedRealtime();
            paused = true;
            onPaused();
        }
    }

    public void resume() {
        // Does nothing unless paused, so resume after cancel or a second resume is ignored.
        if (paused) {
            paused = false;
            stopTime = SystemClock.elapsedRealtime() + remaining;
            onResumed();
            handler.post(tick);
        }
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish(String key);

    public abstract void onCancel();

    public abstract void onStart();

    public abstract void onPaused();

    public abstract void onResumed();
}
