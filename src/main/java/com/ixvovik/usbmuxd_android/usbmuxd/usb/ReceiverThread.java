/*
 * Repeatedly waits for a wrapped manager's flag, reads from its channel and hands the data to its
 * read listener. Each step blocks on the manager's lock until writePending is true and performs
 * two blocking reads. When a read listener is set, it passes the second result to that listener
 * and clears writePending. The step then waits up to three seconds on permitQueue before
 * returning. Exceptions from reading are logged rather than rethrown, and stopping clears
 * writePending.
 */
package com.ixvovik.usbmuxd_android.usbmuxd.usb;

import com.lanrovio.common.AppLogger;
import com.lanrovio.common.StoppableThread;

import java.util.concurrent.TimeUnit;

class ReceiverThread extends StoppableThread
{
    private AoaManagerWrap manager;
    
    ReceiverThread(final AoaManagerWrap manager) {
        super();
        this.manager = manager;
    }
    
    @Override
    public void onStart() {
        AppLogger.info("ReceiverThread", "accessory opened init read");
    }
    
    @Override
    public void runStep() {
        try {
            synchronized (this.manager.lock) {
                // Block until the manager signals that reading may start
                while (!this.manager.writePending) {
                    // wait() releases the lock so another thread can set writePending and notify;
                    // the while loop rechecks the flag after any wakeup, including spurious ones.
                    this.manager.lock.wait();
                }
                AppLogger.info("ReceiverThread", "ready to read 1 ...");
            }
            this.manager.channel.readSync();
            AppLogger.info("ReceiverThread", "ready to read 2 ...");
            final byte[] data = this.manager.channel.readSync();
            if (this.manager.readListener != null) {
                AppLogger.info("ReceiverThread", "finish to read 1 ...");
                this.manager.readListener.onDataReceived(data);
                this.manager.writePending = false;
            }
            AppLogger.info("ReceiverThread", "finish to read 2 ...");
        }
        catch (Exception ex) {
            AppLogger.info("ReceiverThread", "ReceiverThread: \n" + ex.toString());
            if (this.isStopped()) {
                AppLogger.info("ReceiverThread", "isQuitFlag() = " + this.isStopped());
                this.requestStop();
            }
        }
        try {
            // The poll result is discarded, so this only paces the steps: it returns early if an
            // item arrives and otherwise after 3000 ms.
            this.manager.permitQueue.poll(3000L, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException ex2) {
            ex2.printStackTrace();
        }
    }
    
    @Override
    public void onStop() {
        AppLogger.info("ReceiverThread", "afterLoop");
        this.manager.writePending = false;
    }
}
