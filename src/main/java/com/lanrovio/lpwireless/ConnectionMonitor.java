package com.lanrovio.lpwireless;

/**
 * Waits for the stopped broadcaster and receiver to end, then returns the link to NIL so that it
 * can be opened again.
 */
class ConnectionMonitor extends Thread {
    private final WirelessLink link;

    ConnectionMonitor(WirelessLink link) {
        this.link = link;
    }

    @Override
    public void run() {
        Thread broadcaster = link.connectThread;
        Thread receiver = link.readThread;
        try {
            if (broadcaster != null) {
                broadcaster.join();
            }
            if (receiver != null) {
                receiver.join();
            }
        } catch (InterruptedException e) {
            return;
        }
        synchronized (link) {
            if (link.connectThread == broadcaster) {
                link.connectThread = null;
                link.readThread = null;
                link.state = WirelessManager.State.NIL;
            }
        }
    }
}
