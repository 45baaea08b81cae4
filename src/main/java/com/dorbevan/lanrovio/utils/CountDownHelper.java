/*
 * Runs one pausable countdown at a time and reports whole remaining seconds to a single listener.
 * start replaces any running timer and records the total. The inner timer ticks every second,
 * turns the milliseconds left into a rounded second count capped at that total and hands it to the
 * listener, then forwards the finish result. remainingSeconds is shared between the helper and the
 * timer callbacks, and isCounting reads it.
 */
package com.dorbevan.lanrovio.utils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.PausableCountDownTimer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CountDownHelper {
    private static final String TAG = "CountDownHelper";
    private CountDownTask task = null;
    private int remainingSeconds = 0;
    private int totalSeconds = 0;
    private CountDownListener listener;

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void startCountDown(int millis) {
        Logger.info(TAG, "startCountDown:" + millis);
        start(null, millis);
    }

    public void start(String key, int millis) {
        if (task != null) {
            task.cancel();
            task = null;
        }
        // Integer division truncates: 2500 ms gives a total of 2 seconds, while the timer still
        // runs the full 2500 ms.
        totalSeconds = toSeconds(millis);
        task = new CountDownTask(millis, 1000L);
        task.start(key);
    }

    public static int toSeconds(int millis) {
        return millis / 1000;
    }

    /**
     * The cancelled task stays referenced, so later pause or resume calls still reach it.
     */
    public void cancel() {
        if (task != null) {
            task.cancel();
        }
    }

    public void pause() {
        if (task != null) {
            task.pause();
        }
    }

    public void resume() {
        if (task != null) {
            task.resume();
        }
    }

    private class CountDownTask extends PausableCountDownTimer {

        private DecimalFormat formatter = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));

        public CountDownTask(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The long division yields whole seconds before formatting, so 4995 ms becomes 5005 /
            // 1000 = 5, formatted as "5.00" and rounded to 5; the extra 10 ms lifts values just
            // below a whole second.
            String osString = formatter.format((millisUntilFinished + 10L) / 1000L);
            try {
                float temp = Float.parseFloat(osString);
                remainingSeconds = Math.round(temp);
                if (remainingSeconds > totalSeconds) {
                    remainingSeconds = totalSeconds;
                }
                if (listener != null) {
                    listener.onTick(remainingSeconds);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish(String result) {
            Logger.debug(TAG, "CountDown Timer finish!");
            remainingSeconds = 0;
            if (null != listener) {
                listener.onFinish(result);
            }
        }

        @Override
        public void onCancel() {
            Logger.debug(TAG, "CountDown canceled!");
            remainingSeconds = 0;
        }

        @Override
        public void onStart() {
            Logger.debug(TAG, "CountDown start!");
            // The listener first sees the full total, while remainingSeconds stays 0 until the
            // first tick, so isCounting is false in that gap.
            remainingSeconds = 0;
            if (null != listener) {
                listener.onTick(totalSeconds);
            }
        }

        @Override
        public void onPaused() {
            Logger.debug(TAG, "CountDown onPaused!");
        }

        @Override
        public void onResumed() {
            Logger.debug(TAG, "CountDown onResumed!");
        }
    }



    /**
     * Emits the total rather than the current count, and only once a positive total has been set.
     */
    public void resendRemaining() {
        remainingSeconds = 0;
        if (listener != null && totalSeconds > 0) {
            listener.onTick(totalSeconds);
        }
    }

    public boolean isCounting() {
        return remainingSeconds != 0;
    }

    public interface CountDownListener {

        void onTick(int remaining);

        void onFinish(String key);
    }
}
