/*
 * Wraps PausableCountDownTimer under other method names. Each *Timer method forwards to the base
 * call, and the base onCancel is routed to onCanceled.
 */
package com.dorbevan.aibase.common;

/**
 * PausableCountDownTimer under the names its other users call.
 */
public abstract class PauseableCountDownTimer extends PausableCountDownTimer {

    public PauseableCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void startTimer(String key) {
        start(key);
    }

    public void cancelTimer() {
        cancel();
    }

    public void pauseTimer() {
        pause();
    }

    public void resumeTimer() {
        resume();
    }

    @Override
    public void onCancel() {
        // Subclasses implement onCanceled instead of onCancel.
        onCanceled();
    }

    public abstract void onCanceled();
}
