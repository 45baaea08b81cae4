package com.lanrovio.transport;

import com.lanrovio.common.AppLogger;
import com.lanrovio.link.ReadCallback;

// Wrapper callback that forwards send results to caller.
class SendCallback implements ReadCallback {
    private SendTask task;

    SendCallback(SendTask task) {
        this.task = task;
    }

    @Override
    // Forwards read bytes to task callback.
    public void onRead(byte[] data) {
        // A null result is logged and dropped, so the caller's callback never hears of it.
        if (data == null) {
            AppLogger.info(TransportClient.TAG, "onRead with: data = null");
            return;
        }
        // The caller callback is optional.
        if (task.callback != null) {
            task.callback.onRead(data);
        }
    }

    @Override
    // Forwards error to task callback.
    public void onError(int err, String msg) {
        if (task.callback != null) {
            task.callback.onError(err, msg);
        }
    }
}
