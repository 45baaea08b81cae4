/*
 * An event that carries a HUD connection flag, false by default.
 */
package com.dorbevan.lanrovio.event;

/**
 * HUD连接状态
 */
public class HudStatusEvent {
    public boolean isConnected = false;

    public HudStatusEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
