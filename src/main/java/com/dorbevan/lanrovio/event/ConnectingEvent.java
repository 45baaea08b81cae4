/*
 * Holds a connecting flag set at construction; no getter exposes it.
 */
package com.dorbevan.lanrovio.event;

public class ConnectingEvent {

    private boolean connecting = false;

    public ConnectingEvent(boolean connecting) {
        this.connecting = connecting;
    }

}
