package com.lanrovio.lpwireless;

import java.net.InetAddress;

interface WirelessCallback {
    /**
     * A HUD answered the discovery broadcast from this address.
     */
    void onFound(InetAddress address);

    void onError(int code, String msg);
}
