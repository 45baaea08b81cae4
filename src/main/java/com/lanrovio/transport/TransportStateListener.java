/*
 * Translates link events into TransportClient state codes 0 for reset, 2 for error, 1 for ready
 * and 3 for closed, then forwards each to the client's ConnectCallback, which must be set. On
 * ready, the link id is passed as the new state value.
 */
package com.lanrovio.transport;

import com.lanrovio.common.AppLogger;
import com.lanrovio.link.LinkStateCallback;

class TransportStateListener implements LinkStateCallback {
    private TransportClient client;

    TransportStateListener(TransportClient client) {
        this.client = client;
    }

    @Override
    public void onReset() {
        client.state = 0;
        client.listener.onOpen();
    }

    @Override
    public void onError(int code, String msg) {
        client.state = 2;
        client.listener.onError(code, msg);
    }

    @Override
    public void onReady() {
        client.state = 1;
        client.listener.onStateChanged(client.getLinkId());
    }

    @Override
    public void onClosed() {
        AppLogger.info(TransportClient.TAG, "onClosed");
        client.state = 3;
        client.listener.onClose();
    }
}
