package com.lanrovio.lpwireless;

class WirelessManager {
    /**
     * NIL: idle; START: looking for the HUD on the hotspot; CONNECTED: TCP link up.
     */
    enum State {
        NIL,
        START,
        CONNECTED
    }
}
