/*
 * An event whose doReconnect flag is set from the constructor's only argument.
 */
package com.dorbevan.lanrovio.event;

/**
 * obd重连事件
 */
public class ObdReconnectEvent {
    public boolean doReconnect = true;

    public ObdReconnectEvent(boolean isConnected) {
        this.doReconnect = isConnected;
    }
}
