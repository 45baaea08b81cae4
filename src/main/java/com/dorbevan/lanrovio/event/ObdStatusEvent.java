/*
 * An event that carries an OBD connection flag, false by default.
 */
package com.dorbevan.lanrovio.event;

/**
 * obd连接状态变化事件
 */
public class ObdStatusEvent {
    public boolean isConnected = false;

    public ObdStatusEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
