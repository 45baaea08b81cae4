package com.quavador.dui.dds.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * create an instance representing unbounded LinkedBlockingQueue queue with 3 levels:<br/>
 * 0 (emergency), 1 (high) and 2 (normal)<br/><br/>
 * Use {@link #offer(Object, int) offer(E, int)} to drop a new item at specified level and use {@link #poll(long, java.util.concurrent.TimeUnit) poll(long, java.util.concurrent.TimeUnit)} to pick.<br/>
 * Use {@link QueueListener} to customize what you need to do when lower level is dropping.
 */
public class PriorityTaskQueue<E> {
    private final String name = "PriorityBlockingQueue";

    /**
     * number of levels : 0-2 from EMERGENCY to NORMAL
     */
    private final int levelCount = 3;

    /**
     * 0 is emergency level, 1 is high level, 2 is normal level
     */
    private BlockingQueue<E>[] queues = new LinkedBlockingQueue[levelCount];
    /**
     * One entry per wakeup owed to poll in normal mode. Offers, signal() and put-backs add
     * entries; each normal-mode take or discard consumes one.
     */
    private BlockingQueue<Integer> signals;
    private QueueListener<E> listener;

    /**
     * The level of the last item poll returned in normal mode. discard() drains only this level.
     */
    private int lastLevel = 2;

    private volatile boolean emergencyMode = false;

    // notify the listener the first time we drop something in the high (1) queue
    private volatile boolean emergencyRequested = false;
    /**
     * Produced by the listener when emergency mode starts. It is stored here, not queued; it is
     * queued at level 0 only through offer calls, for example from discard or removeAll.
     */
    private volatile E emergencyItem = null;

    public interface QueueListener<E> {
        /**
         * you need to ensure the thread safety by yourself
         */
        E createEmergencyItem();

        /**
         * and so as this method, this may slow down the progress offering to the queue
         */
        void onEmergency();
    }

    public PriorityTaskQueue(QueueListener<E> queueListener) {
        listener = queueListener;
        for (int i = 0; i < levelCount; i++) {
            queues[i] = new LinkedBlockingQueue<>();
        }
        signals = new LinkedBlockingQueue<>();
    }

    /**
     * low priority will be the first to be dropped. From emergency... to low1, low2, low3 ...etc.
     *
     * @param level must be 0 (emergency), 1 (high) or 2 (normal), otherwise defaults to 2
     */
    public synchronized boolean offer(E e, int level) {
        // Out-of-range levels are treated as normal (2) rather than rejected.
        if (!isValidLevel(level)) {
            level = 2;
        }
        boolean res = true;
        if (level == 0) {
            // Only the first level-0 offer enters emergency mode and adds a signal. Later level-0
            // offers made while in emergency mode just queue the item, with no signal.
            if (!emergencyMode) {
                emergencyItem = listener.createEmergencyItem();
                emergencyMode = true;
            } else {
                return queues[level].offer(e);
            }
            res = queues[level].offer(e);
            // This wakes a poll that is blocked in the normal branch, so it can notice emergency
            // mode.
            signals.offer(1);
        } else if (level == 1) {
            // onEmergency fires on the first level-1 offer only. It fires again only after clear
            // resets the flag.
            if (!emergencyRequested) {
                listener.onEmergency();
                emergencyRequested = true;
            }
            res = queues[level].offer(e);
            signals.offer(1);
        } else {
            res = queues[level].offer(e);
            signals.offer(1);
        }
        return res;
    }

    public E poll(long timeout, TimeUnit unit) throws InterruptedException {
        E e = null;
        // While in emergency mode only level 0 is read; levels 1 and 2 wait.
        if (emergencyMode) {
            e = queues[0].poll(timeout, unit);
            // leave emergency mode once the emergency item was the last one
            if (e != null && emergencyItem.equals(e) && queues[0].size() == 0) {
                // Consumes the signal that was added when emergency mode started.
                signals.poll();
                emergencyMode = false;
            }
        } else {
            boolean signalled = signals.poll(timeout, unit) != null;
            // If emergency mode began during the wait, the consumed signal is put back so it stays
            // counted.
            if (signalled && emergencyMode) {
                signals.offer(1);
            }
            // Scans from level 0 upward, so the most urgent non-empty level wins. After a timeout
            // with every level empty, it returns null.
            for (int i = 0; i < levelCount; i++) {
                e = queues[i].poll();
                if (e != null) {
                    lastLevel = i;
                    break;
                }
            }
        }

        return e;
    }

    /**
     * Polls and drops items until {@code e} has been discarded or there is nothing left to poll.
     */
    public void discard(E e) {
        E old = null;
        if (emergencyMode) {
            // Drops level-0 items up to and including e, or until level 0 is empty. If it ends
            // empty, emergencyItem is queued again at level 0.
            do {
                old = queues[0].poll();
            } while (old != null && !e.equals(old));
            if (queues[0].size() == 0) {
                offer(emergencyItem, 0);
            }
        } else {
            // Each dropped item costs one signal and is read only from lastLevel. If that level is
            // empty, the signal is returned.
            while (signals.poll() != null) {
                old = queues[lastLevel].poll();
                if (old == null) {
                    signals.offer(1);
                    break;
                } else if (e.equals(old)) {
                    break;
                }
            }
        }
    }

    public void removeAll(E e) {
        if (emergencyMode) {
            while (queues[0].remove(e)) {
            }
            if (queues[0].size() == 0) {
                offer(emergencyItem, 0);
            }
        }
        // Each removed occurrence at levels 1 and 2 consumes one signal. The first failed removal
        // returns its signal and moves to the next level.
        for (int i = 1; i < levelCount; i++) {
            while (signals.poll() != null) {
                if (!queues[i].remove(e)) {
                    signals.offer(1);
                    break;
                }
            }
        }
    }


    /**
     * Clean all items.
     */
    public void clear() {
        // emergencyItem and lastLevel keep their values after this clear.
        signals.clear();
        for (int i = 0; i < levelCount; i++) {
            queues[i].clear();
        }
        emergencyMode = false;
        emergencyRequested = false;
    }

    /**
     * only offer 1 to signal, and it may NOT trigger actions because only non-EMERGENCY queue will react to it.
     */
    public void signal() {
        signals.offer(1);
    }

    public String describe() {
        return name + ": isEmergencyMode = " + emergencyMode + ", signal = " + signals.size()
                + ", QUEUE_EMERGENCY = " + queues[0].size()
                + ", QUEUE_HIGH = " + queues[1].size()
                + ", QUEUE_NORMAL = " + queues[2].size();
    }

    /**
     * @return true when the level is 0, 1 or 2
     */
    private boolean isValidLevel(int level) {
        switch (level) {
            case 0:
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }
}
