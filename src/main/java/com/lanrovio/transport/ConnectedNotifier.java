package com.lanrovio.transport;

import com.lanrovio.api.ConnectCallback;

import java.util.Set;

// Notifies listeners that the link is connected.
class ConnectedNotifier implements Runnable {
    private ConnectDispatcher owner;
    private int linkId;

    ConnectedNotifier(ConnectDispatcher dispatcher, int linkId) {
        this.owner = dispatcher;
        this.linkId = linkId;
    }

    @Override
    // Sends connected callback to all listeners.
    public void run() {
        // Reads the live set when run, so a callback must not add or remove callbacks here.
        for (ConnectCallback callback : (Set<ConnectCallback>) owner.transport.connectCallbacks) {
            callback.onConnected(linkId);
        }
    }
}
