/*
 * Holds a connected flag fixed at construction, with a getter and a compact toString such as
 * "{connected = true}".
 */
package com.dorbevan.lanrovio.event;

public class ConnectedState {

    private boolean connected = false;

    public ConnectedState(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public String toString() {
        return "{connected = " + connected + '}';
    }
}
