/*
 * Runs a restartable, pauseable countdown on PauseableCountDownTimer and reports whole remaining
 * seconds to one CountDownListener. startCountDown turns the millisecond total into maxSeconds,
 * cancels any running timer and starts a new inner timer. That timer's callbacks update the shared
 * seconds field and notify the listener: onStart reports maxSeconds, onTick reports the clamped
 * remainder, and onFinish passes data through. Pause, resume and stop forward to the current
 * timer.
 */
package com.dorbevan.lanrovio.utils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.PauseableCountDownTimer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PauseableCountDownImpl {
    private static final String TAG = PauseableCountDownImpl.class.getSimpleName();
    /**
     * Current timer, null until the first start and replaced on every start.
     */
    private PauseableCountDownTimerImpl mPauseableCountDownTimer = null;
    private static final int DEFAULT_TIMER_INTERVAL = 1000;
    /**
     * Last whole-second value from onTick; start, finish, cancel and reset set it to 0, and
     * inProgress reads it.
     */
    private int seconds = 0;
    private CountDownListener mCountDownListener;
    /**
     * Whole seconds of the current run, read by onStart, onTick and reset.
     */
    private int maxSeconds = 0;


    public void setCountDownListener(CountDownListener countDownListener) {
        mCountDownListener = countDownListener;
    }

    public void startCountDown(int totalTime) {
        AILog.i(TAG, "startCountDown:" + totalTime);
        startCountDown(null, totalTime);
    }

    /**
     * totalTime is in milliseconds and becomes the timer's millisInFuture.
     */
    public void startCountDown(String data, int totalTime) {
        // 停止旧的
        if (mPauseableCountDownTimer != null) {
            mPauseableCountDownTimer.cancelTimer();
            mPauseableCountDownTimer = null;
        }

        // 开始新的
        maxSeconds = getTotalTime(totalTime);
        mPauseableCountDownTimer = new PauseableCountDownTimerImpl(totalTime, DEFAULT_TIMER_INTERVAL);
        mPauseableCountDownTimer.startTimer(data);
    }

    private class PauseableCountDownTimerImpl extends PauseableCountDownTimer {

        public PauseableCountDownTimerImpl(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
            // The long division runs before formatting. For example, 4995 ms gives 5005/1000 = 5,
            // which becomes "5.00", then 5.0f, then 5. The +10 lets a tick a few milliseconds
            // short of a second count as that second.
            String value = df.format((millisUntilFinished + 10) / 1000);
            float newValue = Float.parseFloat(value);
            seconds = Math.round(newValue);
            // Clamped so no tick shows more than the full count reported by onStart.
            if (seconds > maxSeconds) {
                seconds = maxSeconds;
            }

            if (mCountDownListener != null) {
                mCountDownListener.onTick(seconds);
            }

        }

        @Override
        public void onFinish(String data) {
            AILog.d(TAG, "CountDown Timer finish!");
            seconds = 0;
            if (mCountDownListener != null) {
                mCountDownListener.onFinish(data);
            }
        }

        @Override
        public void onCanceled() {
            AILog.d(TAG, "CountDown canceled!");
            seconds = 0;
        }

        @Override
        public void onStart() {
            AILog.d(TAG, "CountDown start!");
            // seconds is zeroed but the listener still gets the full count before the first tick.
            seconds = 0;
            if (mCountDownListener != null) {
                mCountDownListener.onTick(maxSeconds);
            }
        }

        @Override
        public void onPaused() {
            AILog.d(TAG, "CountDown onPaused!");
        }

        @Override
        public void onResumed() {
            AILog.d(TAG, "CountDown onResumed!");
        }

    }

    /**
     * Truncating conversion, so 999 ms gives 0.
     */
    public static int getTotalTime(int totalTime) {
        return totalTime / 1000;
    }

    public void stopCountDown() {
        if (mPauseableCountDownTimer != null) {
            mPauseableCountDownTimer.cancelTimer();
        }
    }

    public void pauseCountDown() {
        if (mPauseableCountDownTimer != null) {
            mPauseableCountDownTimer.pauseTimer();
        }
    }

    public void resumeCountDown() {
        if (mPauseableCountDownTimer != null) {
            mPauseableCountDownTimer.resumeTimer();
        }
    }

    public void reset() {
        seconds = 0;
        // Shows the full count again only if the last start had at least 1000 ms.
        if (mCountDownListener != null && maxSeconds > 0) {
            mCountDownListener.onTick(maxSeconds);
        }
    }

    /**
     * False before the first tick of a run, and also once a tick rounds to 0.
     */
    public boolean inProgress() {
        return seconds != 0;
    }


    public interface CountDownListener {
        /**
         * @param time 剩余的秒数
         */
        void onTick(int time);

        void onFinish(String data);
    }
}
