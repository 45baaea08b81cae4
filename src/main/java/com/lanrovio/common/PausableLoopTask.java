/*
 * Runs runStep in a loop at a fixed interval and can pause between steps. It replaces
 * StoppableThread's loop with one that waits on lock after a step while paused and then sleeps for
 * the rest of the interval; setPaused(false) wakes a paused loop.
 */
package com.lanrovio.common;

public abstract class PausableLoopTask extends StoppableThread {
    private final static String TAG = PausableLoopTask.class.getSimpleName();

    private final Object lock = new Object();

    private final int TIME_OUT;

    private volatile boolean pause = false;

    public PausableLoopTask(int interval) {
        TIME_OUT = interval;
    }

    @Override
    public void run() {
        onStart();
        while (!stopped) {
            long start = System.currentTimeMillis();
            runStep();

            synchronized (lock) {
                // The pause is checked only after a step, so a running step always finishes first.
                // An interrupt from requestStop ends the wait, and the loop then sees stopped.
                if (pause) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            long now = System.currentTimeMillis();
            long consumeTime = now - start;
            try {
                // For example, with an interval of 100 ms and a 30 ms step, it sleeps 70 ms; a
                // step of 100 ms or more skips the sleep. Time spent paused counts as step time.
                if (consumeTime < TIME_OUT) {
                    sleep(TIME_OUT - consumeTime);
                }
            } catch (InterruptedException e) {
            }
        }
        onStop();
    }

    public void setPaused(boolean val) {
        synchronized (lock) {
            // Waiters are woken whenever the loop was paused, and the new value is stored under
            // the same lock, so the woken thread reads it after this block exits.
            if (pause) {
                lock.notifyAll();
            }
            pause = val;
        }
    }
}
