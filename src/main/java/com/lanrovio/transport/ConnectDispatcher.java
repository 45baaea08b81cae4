package com.lanrovio.transport;

import com.lanrovio.api.ConnectCallback;
import com.lanrovio.common.AppLogger;

// Dispatches ConnectCallback events to the configured handler.
class ConnectDispatcher implements ConnectCallback {
    /**
     * Turns each ConnectCallback event into a Runnable for every registered listener.
     */
    final Transport transport;

    ConnectDispatcher(Transport transport) {
        this.transport = transport;
    }

    @Override
    // Dispatches a start event to listeners.
    public void onStart() {
        AppLogger.info(Transport.TAG, "onStart");
        dispatch(new ListenerNotifier(this));
    }

    @Override
    // Dispatches a connected event to listeners.
    public void onConnected(int linkId) {
        AppLogger.info(Transport.TAG, "onConnected, linkId = " + linkId);
        dispatch(new ConnectedNotifier(this, linkId));
    }

    @Override
    // Dispatches a connection error to listeners.
    public void onConnectError(int err, String msg) {
        AppLogger.info(Transport.TAG, "onConnectError with: err = " + err + ", msg = " + msg);
        dispatch(new ConnectErrorNotifier(this, err, msg));
    }

    @Override
    // Dispatches a closed event to listeners.
    public void onClosed() {
        AppLogger.info(Transport.TAG, "onClosed");
        dispatch(new ClosedNotifier(this));
    }

    // Posts to handler or executes directly when no handler is available.
    private void dispatch(Runnable task) {
        if (transport.callbackHandler != null) {
            transport.callbackHandler.post(task);
        } else {
            task.run();
        }
    }
}
