package com.lanrovio.transport;

import com.lanrovio.api.ConnectCallback;

import java.util.Set;

// Notifies listeners that the link is closed.
class ClosedNotifier implements Runnable {
    private ConnectDispatcher dispatcher;

    ClosedNotifier(ConnectDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    // Sends closed callback to all listeners.
    public void run() {
        // Reads the live set at run time. A callback must not change the set during this loop.
        for (ConnectCallback callback : (Set<ConnectCallback>) dispatcher.transport.connectCallbacks) {
            callback.onClosed();
        }
    }
}
