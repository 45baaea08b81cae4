/*
 * Runs a countdown on its own daemon Timer: start replaces any running timer, the anonymous task
 * counts ticks, and exit cancels the timer and drops it.
 */
package com.dorbevan.aibase.common;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Calls doTimerCheckWork every interval; after count calls (count -1: never) it calls
 * doTimeOutWork and stops.
 */
public abstract class TimerCheck {

    private Timer timer;

    public synchronized void start(final int count, long intervalMillis) {
        exit();
        timer = new Timer("TimerCheck", true);
        timer.schedule(new TimerTask() {
            private int done;

            @Override
            public void run() {
                // With count 3, ticks one to three run the check work and the fourth tick stops
                // the timer and runs the timeout work; a negative count never ends.
                if (count >= 0 && done >= count) {
                    // Stopping first means no later tick can run the timeout work a second time.
                    exit();
                    doTimeOutWork();
                } else {
                    done++;
                    doTimerCheckWork();
                }
            }
        }, intervalMillis, intervalMillis);
    }

    public synchronized void exit() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public abstract void doTimerCheckWork();

    public abstract void doTimeOutWork();
}
