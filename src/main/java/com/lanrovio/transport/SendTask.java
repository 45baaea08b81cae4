package com.lanrovio.transport;

import com.lanrovio.callback.DataCallback;

// Runnable wrapper used to send payload on a link.
class SendTask implements Runnable {
    final DataCallback callback;
    private int type;
    private TransportClient link;
    private String data;

    SendTask(TransportClient link, String data, int type, DataCallback callback) {
        this.link = link;
        this.data = data;
        this.type = type;
        this.callback = callback;
    }

    @Override
    // Sends data with a wrapper callback.
    public void run() {
        // Encodes with the platform default charset. The wrapper forwards results to the optional
        // caller callback.
        link.transport.writeWithListener(data.getBytes(), type, new SendCallback(this));
    }
}
