/*
 * Relays reads and errors from a link to the responseListener of the TransportClient it was built
 * with. Null read data is only logged, and when no listener is set both kinds of event are
 * dropped.
 */
package com.lanrovio.transport;

import com.lanrovio.common.AppLogger;
import com.lanrovio.link.ReadCallback;

class DataReadCallback implements ReadCallback {
    private TransportClient link;

    DataReadCallback(TransportClient lpTransportImpl) {
        this.link = lpTransportImpl;
    }

    @Override
    public void onRead(byte[] resp) {
        if (resp == null) {
            AppLogger.info(TransportClient.TAG, "onRead with: data = null");
        } else if (this.link.responseListener != null) {
            this.link.responseListener.onRead(resp);
        }
    }

    @Override
    public void onError(int err, String msg) {
        if (this.link.responseListener != null) {
            this.link.responseListener.onError(err, msg);
        }
    }
}
