/*
 * Turns a discovery answer into a live link. onFound connects TCP to the answering address; on
 * success it flags the link's connect thread to stop, installs the client as transport and sets
 * CONNECTED, then tells the listener. A failed connect closes the client and reports code 2
 * through onError.
 */
package com.lanrovio.lpwireless;

import com.lanrovio.common.AppLogger;

import java.net.InetAddress;

/**
 * Opens the TCP link to the HUD that answered, on the discovery port, and reports the link ready.
 */
class UdpEventHandler implements WirelessCallback {
    private final WirelessLink link;

    UdpEventHandler(WirelessLink link) {
        this.link = link;
    }

    @Override
    public void onFound(InetAddress address) {
        AppLogger.info(WirelessLink.logTag, "HUD found at " + address);
        TcpClient client = new TcpClient();
        try {
            client.connect(address, 10220);
        } catch (Exception e) {
            client.close();
            onError(2, "tcp connect failed");
            return;
        }
        // Holding the link's lock makes the stop flag, transport and state change as one step for
        // any other code that locks the link.
        synchronized (link) {
            if (link.connectThread != null) {
                link.connectThread.stopped = true;
            }
            link.transport = client;
            link.state = WirelessManager.State.CONNECTED;
        }
        if (link.listener != null) {
            link.listener.onReady();
        }
    }

    @Override
    public void onError(int code, String msg) {
        AppLogger.info(WirelessLink.logTag, "onError " + code + " " + msg);
        if (link.listener != null) {
            link.listener.onError(code, msg);
        }
    }
}
