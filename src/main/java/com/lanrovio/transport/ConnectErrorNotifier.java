/*
 * Holds the error code and message from ConnectDispatcher.onConnectError. When run, it delivers
 * them to each callback in the Transport's callback set at that moment, so a callback added after
 * posting but before running still hears the error.
 */
package com.lanrovio.transport;

import com.lanrovio.api.ConnectCallback;

import java.util.Set;

// Notifies listeners about a connection error.
class ConnectErrorNotifier implements Runnable {
    private ConnectDispatcher dispatcher;
    private int errCode;
    private String errMsg;

    ConnectErrorNotifier(ConnectDispatcher dispatcher, int errCode, String errMsg) {
        this.dispatcher = dispatcher;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    // Sends connection error callback to all listeners.
    public void run() {
        for (ConnectCallback callback : (Set<ConnectCallback>) dispatcher.transport.connectCallbacks) {
            callback.onConnectError(errCode, errMsg);
        }
    }
}
